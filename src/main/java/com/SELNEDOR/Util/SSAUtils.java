/*
 * Reflection helpers converting numeric fields to and from double.
 */
package com.SELNEDOR.Util;

import java.lang.reflect.Field;

public class SSAUtils {

    public static final void setToCorrectPrimitive(Field field, Object toModify, double value) throws IllegalAccessException {
        Class<?> receiverType = field.getType();
        // Casts truncate toward zero, so 2.7 becomes 2 in an int field; fields of other types,
        // such as boolean or char, are left unchanged.
        if(receiverType.equals(int.class)) field.set(toModify, (int) value);
            else if(receiverType.equals(float.class)) field.set(toModify, (float) value);
                else if(receiverType.equals(double.class)) field.set(toModify, value);
                    else if(receiverType.equals(byte.class)) field.set(toModify, (byte) value);
                        else if(receiverType.equals(short.class)) field.set(toModify, (short) value);
                            else if(receiverType.equals(long.class)) field.set(toModify, (long) value);
    }

    public static final double getFieldValueAsDouble(Field field, Object o) throws IllegalAccessException{
        // Opens private fields; Field.get boxes primitives, so the Number cast covers every
        // numeric primitive.
        if(!field.isAccessible()) field.setAccessible(true);
        return ((Number) field.get(o)).doubleValue();
    }

}
