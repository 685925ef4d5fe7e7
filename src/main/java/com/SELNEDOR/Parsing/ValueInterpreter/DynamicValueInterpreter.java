/*
 * Resolves a numeric value on each call by reading a named field from the given animatable. The
 * constructor checks the name against Java identifier rules. getValue looks the field up
 * reflectively on the animatable's runtime class, converts it through SSAUtils and reports
 * failures as NotAnimatableException.
 */
package com.SELNEDOR.Parsing.ValueInterpreter;

import com.SELNEDOR.Animation.AbstractAnimatable;
import com.SELNEDOR.Animation.Exception.AnimParseException;
import com.SELNEDOR.Animation.Exception.NotAnimatableException;
import com.SELNEDOR.Util.SSAUtils;

import java.lang.reflect.Field;

public class DynamicValueInterpreter implements IValueInterpreter {

    private String targetField;

    /**
     * @param targetField is the assumingly name of an animatable field 
     */
    public DynamicValueInterpreter(String targetField) {
        char[] arr = targetField.toCharArray();
        // Rejects names whose first character cannot start a Java identifier, so '1x' fails while
        // 'x1' passes.
        if(!Character.isJavaIdentifierStart(arr[0])) throw new AnimParseException("'" + targetField + "' contains characters invalid to any Java(tm) Field name!");
        for(char c: arr) if(!Character.isJavaIdentifierPart(c)) throw new AnimParseException("'" + targetField + "' contains characters invalid to any Java(tm) Field name!");
        this.targetField = targetField;
    }

    @Override
    public double getValue(AbstractAnimatable animatable){
        try{
            // Only fields declared on the runtime class itself are found, not inherited ones.
            Field f = animatable.getClass().getDeclaredField(targetField);
            return SSAUtils.getFieldValueAsDouble(f, animatable);
        }catch(NoSuchFieldException e){
            throw new NotAnimatableException("Dynamic resolving of value '" + targetField + "' failed for animatable " + animatable.getName() + "!", e);
        }catch(IllegalAccessException e){
            throw new NotAnimatableException("Dynamic resolving of value '" + targetField + "' failed " + animatable.getName() + "!", e);
        }catch(ClassCastException e){
            // Raised when the field holds no Number, such as a boolean or char field.
            throw new NotAnimatableException("'" + targetField + "' is no number type!");
        }
    }

    @Override
    public String toString(){
        return "RuntimeResolve: " + targetField;
    }

}
