/*
 * Runs a queue of statements for one animatable on its own thread, in queue order.
 * performAnimation appends steps, insertAnimation puts them at the front in their original order,
 * and both wake the thread, starting it on first use. While the animator is in its animatable's
 * animator list it waits on an empty queue. Once it is not listed ("foreign"), it exits as soon as
 * the queue drains. The animator object itself guards the queue and is the wait/notify monitor.
 */
package com.SELNEDOR.Animation;

import com.SELNEDOR.Animation.Statement.AnimationStatement;
import com.SELNEDOR.Animation.Statement.CompoundAnimationStatement;

import java.util.LinkedList;
import java.util.List;

public final class Animator extends Thread {
    /**
     * A counter shared by all animators; incrementing it under the class lock gives each animator
     * a distinct id.
     */
    private static volatile int ID = 0;

    private int id;
    private LinkedList<AnimationStatement> animationStatements;
    private AbstractAnimatable animatable;

    public Animator(AbstractAnimatable animatable) {
        synchronized (Animator.class) { this.id = ID++; }
        animationStatements = new LinkedList<>();
        this.animatable = animatable;
    }

    @Override
    public void run() {
        // Keeps looping while work remains or while the animator is still registered.
        while (peekStatement() != null || !isForeign()) {
            if (peekStatement() != null) {
                // The step runs outside the lock, so other threads can enqueue while it executes.
                pollStatement().performStep(animatable);
            } else if (isForeign()) {
                return;
            } else {
                synchronized (this) {
                    try {
                        // Re-checks the queue under the lock, so steps offered between the earlier
                        // peek and this point are not missed by waiting.
                        if (animationStatements.peek() == null) wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private synchronized AnimationStatement peekStatement() {
        return animationStatements.peek();
    }

    private synchronized AnimationStatement pollStatement() {
        return animationStatements.poll();
    }

    private boolean isForeign() {
        return !animatable.getAnimators().contains(this);
    }


    public synchronized void performAnimation(CompoundAnimationStatement animation) {
        for (AnimationStatement step : animation.getCompoundSteps()) {
            animationStatements.offer(step);
        }

        wakeAnimator();
    }

    public synchronized void insertAnimation(CompoundAnimationStatement animation) {
        List<AnimationStatement> newSteps = animation.getCompoundSteps();
        // Pushing in reverse leaves the first new step at the head. For example, steps [a, b] on
        // queue [x] give [a, b, x].
        for (int i = newSteps.size() - 1; i >= 0; i--) {
            animationStatements.push(newSteps.get(i));
        }

        wakeAnimator();
    }

    private void wakeAnimator() {
        if (!this.isAlive()) {
            start();
        } else {
            // notifyAll needs the monitor held; both callers are synchronized methods.
            notifyAll();
        }
    }

    @Override
    public String toString() {
        return "[Animator #" + this.id + "]" + (this.isForeign() ? "[F]" : "[" + this.animatable.toString() + "]");
    }
}
