/*
 * Defines the shared behaviour of anything an animation can drive. Subclasses supply a name, their
 * list of animators and an animate entry point, and this class supplies the checks run before
 * animating. A field lookup reflects on the runtime class's own declared fields, opens access, and
 * returns the field only when it carries the Animatable annotation. A missing field and an
 * unannotated field both surface as NotAnimatableException.
 */
package com.SELNEDOR.Animation;

import com.SELNEDOR.Animation.Exception.NotAnimatableException;
import com.SELNEDOR.Annotation.Animatable;

import java.lang.reflect.Field;
import java.util.List;

public abstract class AbstractAnimatable {

    public abstract void animate(Animation animation);

    public abstract String getName();

    protected abstract List<Animator> getAnimators();

    /**
     * Rejects procedures outright. Subclasses call this first, then add their own per-step field
     * checks.
     */
    protected void checkIfApplicable(Animation animation) {
        if (animation.isProcedure()) {
            throw new UnsupportedOperationException("The given animation is marked as a procedure and thus cannot be used on its own");
        }
    }


    public Field getAnimatableFieldByName(String name) throws NoSuchFieldException {
        // getDeclaredField sees only fields declared on the runtime class, so a field inherited
        // from a superclass throws NoSuchFieldException here.
        Field f = this
                .getClass()
                .getDeclaredField(name);

        if (f.isAccessible() == false) {
            f.setAccessible(true);
        }

        // Access is opened before this test, so an unannotated field that returns null has still
        // been made accessible.
        if (f.getDeclaredAnnotation(Animatable.class) == null) {
            return null;
        }
        return f;
    }

    protected void checkFieldForAnimationByName(Animation animation, String targetFieldName) {
        try {
            if (this.getAnimatableFieldByName(targetFieldName) == null) {
                throw new NotAnimatableException("The animation '" + animation.getName() + "' cannot be applied to the animation object '" +  getName() + "'! The required field '" + targetFieldName + "' is not marked with the @Animatable annotation!");
            }
        } catch (NoSuchFieldException e) {
            throw new NotAnimatableException("The animation '" + animation.getName() + "' cannot be applied to the animation object '" +  getName() + "'! The required field '" + targetFieldName + "' does not exist!", e);
        }
    }

}
