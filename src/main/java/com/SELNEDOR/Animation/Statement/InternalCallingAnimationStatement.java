/*
 * Calls a parameterless method on the target by name, through reflection, when the step runs.
 */
package com.SELNEDOR.Animation.Statement;

import com.SELNEDOR.Animation.AbstractAnimatable;
import com.SELNEDOR.Animation.Exception.NotAnimatableException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InternalCallingAnimationStatement extends AnimationStatement {

    private String methodName;

    public InternalCallingAnimationStatement(String methodName) {
        this.methodName = methodName;
    }

    @Override
    public void performStep(AbstractAnimatable animationTarget) {
        Method m;
        try {
            // Only methods declared on the runtime class and taking no arguments are found. An
            // inherited method throws NoSuchMethodException.
            m = animationTarget.getClass().getDeclaredMethod(methodName);
            if (m == null) {
                throw new NotAnimatableException(animationTarget.getName() + " does not contain a definition for method " + methodName + "()");
            } else {
                if (!m.isAccessible()) {
                    m.setAccessible(true);
                }

                m.invoke(animationTarget);
            }
        } catch (NoSuchMethodException e) {
            // A missing method becomes NotAnimatableException, keeping the reflection error as its
            // cause.
            throw new NotAnimatableException(animationTarget.getName() + " does not contain a definition for method " + methodName + "()", e);
        } catch (InvocationTargetException | IllegalAccessException e) {
            // Errors thrown inside the invoked method, or access failures, are only printed, and
            // the step returns normally.
            e.printStackTrace();
        }
    }

    private void checkIfApplicable(AbstractAnimatable animationTarget) {

    }
}
