/*
 * Describes a statement made of sub-steps, which animators and the applicability checks expand
 * through getCompoundSteps. Subclasses still define how they run as a single step.
 */
package com.SELNEDOR.Animation.Statement;

import com.SELNEDOR.Animation.AbstractAnimatable;

import java.util.List;

public abstract class CompoundAnimationStatement extends AnimationStatement {

    public abstract List<AnimationStatement> getCompoundSteps();

    @Override
    public abstract void performStep(AbstractAnimatable animationTarget);
}
