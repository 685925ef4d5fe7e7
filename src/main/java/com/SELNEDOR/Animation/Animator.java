package com.SELNEDOR.Animation;

import com.SELNEDOR.Animation.Statement.AnimationStatement;
import com.SELNEDOR.Animation.Statement.CompoundAnimationStatement;

import java.util.LinkedList;
import java.util.List;

public final class Animator extends Thread {
    private static volatile int ID = 0;

    private final Object THREAD_LOCK = new Object();
    private int id;
    private LinkedList<AnimationStatement> animationStatements;
    private AbstractAnimatable animatable;

    public Animator(AbstractAnimatable animatable) {
        this.id = ID++;
        animationStatements = new LinkedList<>();
        this.animatable = animatable;
    }

    @Override
    public void run() {
        while (animationStatements.peek() != null || !isForeign()) {
            if (animationStatements.peek() != null) {
                animationStatements.poll().performStep(animatable);
            } else if (isForeign()) {
                return;
            } else {
                synchronized (THREAD_LOCK) {
                    try {
                        THREAD_LOCK.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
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
        for (int i = newSteps.size() - 1; i >= 0; i--) {
            animationStatements.push(newSteps.get(i));
        }

        wakeAnimator();
    }

    private void wakeAnimator() {
        if (!this.isAlive()) {
            start();
        } else {
            synchronized (THREAD_LOCK) {
                THREAD_LOCK.notifyAll();
            }
        }
    }

    @Override
    public String toString() {
        return "[Animator #" + this.id + "]" + (this.isForeign() ? "[F]" : "[" + this.animatable.toString() + "]");
    }
}
