/*
 * Runs every sub-step in parallel, each on a new plain thread against the same target. Returns
 * only after all of those threads have been joined.
 */
package com.SELNEDOR.Animation.Statement;

import com.SELNEDOR.Animation.AbstractAnimatable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConcurrentAnimationStatement extends CompoundAnimationStatement {
    private List<AnimationStatement> steps;

    public ConcurrentAnimationStatement(AnimationStatement... steps) {
        this.steps = new ArrayList<>();
        for (AnimationStatement step : steps) {
            this.steps.add(step);
        }
    }

    @Override
    public void performStep(AbstractAnimatable animationTarget) {
        List<Thread> threads = new ArrayList<>();
        for (AnimationStatement step : this.steps) {
            // These are ordinary threads rather than Animators, so each sub-step runs outside any
            // animator's queue.
            Thread t = new Thread(() -> step.performStep(animationTarget));
            threads.add(t);
            t.start();
        }

        // Joins in start order, so the call lasts as long as the slowest step. An interrupted join
        // is printed and the next thread is still joined.
        threads.forEach(thread -> {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });
    }

    public void addAnimationStep(AnimationStatement step) {
        steps.add(step);
    }

    @Override
    public String toString() {
        return "Concurrent{" + steps.toString() + "}";
    }

    @Override
    public List<AnimationStatement> getCompoundSteps() {
        // A read-only view backed by steps, so steps added later through addAnimationStep appear
        // in it.
        return Collections.unmodifiableList(steps);
    }
}
