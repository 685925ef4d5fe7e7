/*
 * Moves one annotated numeric field of the target toward a new value over a given time, resolving
 * the field and its callbacks afresh each time the step runs. The field is named plainly or as
 * "child.field" on a compound. The destination is either a fixed value (SET) or the current value
 * plus an offset (ADD). An inner thread writes small increments every few milliseconds, calling an
 * optional change callback after each write. It then writes the exact destination and calls an
 * optional finish callback, and performStep blocks until that thread ends.
 */
package com.SELNEDOR.Animation.Statement;

import com.SELNEDOR.Animation.AbstractAnimatable;
import com.SELNEDOR.Animation.AnimationCompound;
import com.SELNEDOR.Annotation.Animatable;
import com.SELNEDOR.Parsing.ValueInterpreter.IValueInterpreter;
import com.SELNEDOR.Util.SSAUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ValueModifierAnimationStatement extends AnimationStatement {
    /**
     * The sleep in milliseconds between increments, also added into each time step.
     */
    private static final int MS_DELAY = 5;
    private String fieldName;
    private Field toModify;
    private Method onChangeCallback;
    private Method onFinishedCallback;
    private ModificationMode modificationMode;
    private IValueInterpreter time;
    private IValueInterpreter value;

    public ValueModifierAnimationStatement(String fieldName, IValueInterpreter time, ModificationMode modificationMode, IValueInterpreter value) {
        this.fieldName = fieldName;
        this.time = time;
        this.modificationMode = modificationMode;
        this.value = value;
    }

    /**
     * Determines the target of the animation at <b>runtime</b>.<br>
     * This way we can get NoSuchFieldException and similar errors at runtime and not at parse time
     * <br>
     * <div style="color:red; font-weight:bolder">IMPORTANT:</div> assumes there will be only ONE animation thread!
     * It is undefined behaviour if there are multiple animation threads for any resource!
     */
    public void performStep(AbstractAnimatable animationTarget) {
        String fieldToModify = fieldName;
        try {
            // For a dotted name, the first part selects the child and the second names its field.
            // The cast needs a compound target, or it throws ClassCastException.
            if (fieldName.contains(".")) {
                String[] fields = fieldName.split("\\.");
                fieldToModify = fields[1];
                AnimationCompound compound = (AnimationCompound) animationTarget;
                animationTarget = compound.getChildByName(fields[0]);
            }
            this.toModify = animationTarget.getAnimatableFieldByName(fieldToModify); //TODO only repeat on change!
        } catch (NoSuchFieldException e) {
            // The applicability checks run by animate already reject missing fields, so reaching
            // this catch is treated as an engine error.
            throw new InternalError("Animation Engine has encountered an impossible state! This is a severe bug!", e);
        }

        // Both callbacks are reset so that methods resolved on an earlier run do not carry over.
        onChangeCallback = null;
        onFinishedCallback = null;
        try {
            Animatable annotation = toModify.getDeclaredAnnotation(Animatable.class);
            if (!annotation.notificationMethod().equals("")) {
                onChangeCallback = animationTarget.getClass().getDeclaredMethod(annotation.notificationMethod());
                onChangeCallback.setAccessible(true);
            }
            if (!annotation.onFinished().equals("")) {
                onFinishedCallback = animationTarget.getClass().getDeclaredMethod(annotation.onFinished());
                onFinishedCallback.setAccessible(true);

            }
        } catch (NoSuchMethodException e) {
            // Whichever lookup fails, only the change callback is cleared, and the step continues
            // without an exception.
            onChangeCallback = null;
        }

        ModifierThread mt;
        try {
            mt = new ModifierThread(animationTarget);
            mt.start();
            // The join makes the step synchronous for the thread running it, which is usually an
            // Animator.
            mt.join();
        } catch (InterruptedException e) {
            throw new InternalError("Animation Engine has encountered an impossible state! This is a severe bug!", e);
        }
    }

    public String getFieldName() {
        return fieldName;
    }

    @Override
    public String toString() {
        return "Modifying field " + fieldName + " with value " + value + ". Mode: " + modificationMode;
    }

    public enum ModificationMode {
        ADD,
        SET,
    }

    /**
     * An inner class that reads the enclosing statement's field, callbacks, mode, time and value
     * interpreters when it is constructed and run.
     */
    private class ModifierThread extends Thread {
        private double tmpValue;
        private double destValue;
        private double distance;
        private AbstractAnimatable animatable;
        private double runtime;

        public ModifierThread(AbstractAnimatable animatable) {
            this.animatable = animatable;

            this.runtime = time.getValue(animatable);

            try {
                // The start value is read once, at construction, so the ramp begins from the
                // field's value when performStep ran.
                this.tmpValue = SSAUtils.getFieldValueAsDouble(toModify, animatable);
            } catch (IllegalAccessException e) {
                throw new InternalError("Animation Engine has encountered an impossible state! This is a severe bug!", e);
            }

            // For ADD, a current value of 10 with a value of 5 gives a destination of 15 and a
            // distance of 5. For SET with 5, the destination is 5 and the distance is -5.
            if (modificationMode == ModificationMode.ADD) {
                this.destValue = tmpValue + value.getValue(animatable);
            } else {
                this.destValue = value.getValue(animatable);
            }

            this.distance = destValue - tmpValue;
        }

        @Override
        public void run() {
            double t = System.currentTimeMillis();
            // The sign is +1 or -1. For a distance of 0, 0/0 gives NaN, which casts to 0.
            int distanceSign = (int) (Math.abs(distance) / distance);

            // Loops while the remaining gap has the same sign as the original distance, so it
            // stops once tmpValue reaches or passes the destination. A gap of exactly 0 gives NaN,
            // which never equals the sign, and a zero distance skips the loop.
            while (Math.abs(destValue - tmpValue) / (destValue - tmpValue) == distanceSign) {
                // dt is the elapsed milliseconds since the last update plus MS_DELAY/runtime.
                double dt = (System.currentTimeMillis() - t + (MS_DELAY / runtime));
                t = System.currentTimeMillis();

                // Adds distance*dt/runtime, so the increments sum to about distance over runtime
                // ms. With a distance of 100, a runtime of 1000 and about 5 ms per pass, each pass
                // adds about 0.5, over roughly 200 passes.
                tmpValue += distance / (runtime / dt);
                try {
                    SSAUtils.setToCorrectPrimitive(toModify, animatable, tmpValue);

                    if (onChangeCallback != null) {
                        // The change callback runs after every intermediate write, on this
                        // modifier thread.
                        onChangeCallback.invoke(animatable);
                    }

                    Thread.sleep(MS_DELAY);
                } catch (IllegalAccessException | InvocationTargetException | InterruptedException e) {
                    throw new InternalError("Animation Engine has encountered an impossible state! This is a severe bug!", e);
                }
            }


            // in theory we are done now, but, due to us using not always precise double modifications,
            // we might be off the destination value by a bit
            try {
                SSAUtils.setToCorrectPrimitive(toModify, animatable, destValue);

                // The finish callback runs only after the exact destination value has been
                // written.
                if (onFinishedCallback != null) {
                    onFinishedCallback.invoke(animatable);
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new InternalError("Animation Engine has encountered an impossible state! This is a severe bug!", e);
            }
        }
    }
}
