/*
 * Pauses whichever thread runs this step, for a duration computed from the target when the step
 * executes.
 */
package com.SELNEDOR.Animation.Statement;

import com.SELNEDOR.Animation.AbstractAnimatable;
import com.SELNEDOR.Parsing.ValueInterpreter.IValueInterpreter;

public class BlockingAnimationStatement extends AnimationStatement {

    private IValueInterpreter time;

    public BlockingAnimationStatement(IValueInterpreter time) {
        this.time = time;
    }

    @Override
    public void performStep(AbstractAnimatable animationTarget) {
        try {
            // The interpreted value is cast to long milliseconds, dropping any fraction.
            Thread.sleep((long) time.getValue(animationTarget));
        } catch (InterruptedException e) {
            // An interruption is only printed, and the step ends early.
            e.printStackTrace();
        }
    }

}
