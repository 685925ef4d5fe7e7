package com.SELNEDOR.Animation.Statement;

import com.SELNEDOR.Animation.AbstractAnimatable;
import com.SELNEDOR.Animation.Animation;
import com.SELNEDOR.Animation.Animator;
import com.SELNEDOR.Parsing.ValueInterpreter.IValueInterpreter;

import java.util.Collections;
import java.util.List;

public class CallingAnimationStatement extends CompoundAnimationStatement {
    private Animation called;
    private IValueInterpreter repeatCount;

    public CallingAnimationStatement(Animation called, IValueInterpreter repeatCount) {
        this.called = called;
        this.repeatCount = repeatCount;
    }

    @Override
    public void performStep(AbstractAnimatable animationTarget) {
        // The called animation runs on a fresh animator that is not registered with the target, so
        // it exits once its queue drains.
        Animator newAnimator = new Animator(animationTarget);
        synchronized (newAnimator) { // the animator runs only once every repetition is in
            // repeatCount is evaluated again on every pass. A fractional count rounds up, so 2.5
            // runs three times. A count of zero or less queues nothing, and the animator never
            // starts.
            for (int i = 0; i < repeatCount.getValue(animationTarget); i++) {
                newAnimator.insertAnimation(called);
            }
        }

        try {
            //above is non-blocking, so if we're not in a different thread already, wait for the thread to run.
            //see blocking statement
            if (! (Thread.currentThread() instanceof Animator) ) {
                newAnimator.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "Call to " + called.getName() + "; repeating " + repeatCount + " times";
    }

    @Override
    public List<AnimationStatement> getCompoundSteps() {
        // Read-only view of a copy of the called animation's steps.
        return Collections.unmodifiableList(called.getCompoundSteps());
    }
}
