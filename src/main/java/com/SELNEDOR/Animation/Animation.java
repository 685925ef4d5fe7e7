/*
 * Holds a named, ordered list of statements, a procedure flag and a target kind. It is a compound
 * statement so that animators and applicability checks can expand it through getCompoundSteps, but
 * it cannot run as a single step.
 */
package com.SELNEDOR.Animation;

import com.SELNEDOR.Animation.Statement.AnimationStatement;
import com.SELNEDOR.Animation.Statement.CompoundAnimationStatement;

import java.util.ArrayList;
import java.util.List;

public class Animation extends CompoundAnimationStatement {

    private boolean isProcedure;
    private String name;
    private List<AnimationStatement> steps;
    private AnimationTarget target;

    public Animation(boolean isProcedure, String name, AnimationTarget target) {
        this.target = target;
        this.name = name;
        this.isProcedure = isProcedure;
        steps = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public void addAnimationStatement(AnimationStatement step) {
        steps.add(step);
    }

    public boolean isProcedure() {
        return isProcedure;
    }

    public AnimationTarget getTarget() {
        return target;
    }

    /**
     * Animators take this animation's steps through getCompoundSteps rather than running it as one
     * step.
     */
    public void performStep(AbstractAnimatable animationTarget) {
        throw new UnsupportedOperationException("animations are NOT meant to be used as statements");
    }

    @Override
    public List<AnimationStatement> getCompoundSteps() {
        // Returns a fresh copy each call, so callers such as checkIfApplicable can append to the
        // result without altering the animation.
        return new ArrayList<>(steps);
    }

    public enum AnimationTarget {
        OBJECT,
        COMPOUND
    }
}
