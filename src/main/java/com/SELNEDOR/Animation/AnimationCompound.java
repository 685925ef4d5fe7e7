/*
 * Groups named child objects under one animatable, where a field is named either plainly on the
 * compound or as "child.field". animate first validates every modifier step, recursing into nested
 * compound steps, then creates an Animator, registers it and queues the animation's steps on it.
 */
package com.SELNEDOR.Animation;

import com.SELNEDOR.Animation.Exception.NotAnimatableException;
import com.SELNEDOR.Animation.Statement.AnimationStatement;
import com.SELNEDOR.Animation.Statement.CompoundAnimationStatement;
import com.SELNEDOR.Animation.Statement.ValueModifierAnimationStatement;

import java.util.ArrayList;
import java.util.List;

public abstract class AnimationCompound extends AbstractAnimatable {

    private List<AnimationObject> children;
    private List<Animator> animators;
    private String name;

    public AnimationCompound(String name) {
        this.name = name;
        this.children = new ArrayList<>();
        this.animators = new ArrayList<>();
    }

    @Override
    public void animate(Animation animation) {
        this.checkIfApplicable(animation);

        Animator animator = new Animator(this);
        // Registering before performAnimation starts the thread keeps run() from treating the
        // animator as foreign and exiting early.
        animators.add(animator);
        animator.performAnimation(animation);
    }

    public void addChild(AnimationObject object) {
        children.add(object);
    }

    /**
     * Uses a linear scan where the first match wins, so a later child with a duplicate name is
     * never found. Returns null when no name matches.
     */
    public AnimationObject getChildByName(String name) {
        for (AnimationObject child : children) {
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    public void checkIfApplicable(Animation animation) {
        super.checkIfApplicable(animation);

        // The loop re-reads steps.size() on every pass, so sub-steps appended by a compound
        // statement are checked in the same pass. This list stops the same statement instance from
        // being expanded twice.
        List<AnimationStatement> alreadyCheckedSteps = new ArrayList<>();
        List<AnimationStatement> steps = animation.getCompoundSteps();
        for (int i = 0; i < steps.size(); i++) {
            AnimationStatement step = steps.get(i);
            if (step instanceof ValueModifierAnimationStatement) {
                String targetFieldString = ((ValueModifierAnimationStatement) step).getFieldName();
                // Only the first two dot-separated parts are used, so "a.b.c" checks field b on
                // child a.
                if (targetFieldString.contains(".")) {
                    String targetChildName = targetFieldString.split("\\.")[0];
                    String targetFieldName = targetFieldString.split("\\.")[1];

                    AnimationObject targetChild = this.getChildByName(targetChildName);
                    if (targetChild == null) {
                        throw new NotAnimatableException("The animation '" + animation.getName() + "' cannot be applied to this animation compound! Required child object " + targetChildName + " is missing!");
                    } else {
                        targetChild.checkFieldForAnimationByName(animation, targetFieldName);
                    }
                } else {
                    // A plain name is checked against the compound's own fields, not any child's.
                    this.checkFieldForAnimationByName(animation, targetFieldString);
                }
            } else if (step instanceof CompoundAnimationStatement && !alreadyCheckedSteps.contains(step)) {
                steps.addAll(((CompoundAnimationStatement) step).getCompoundSteps());
            }

            alreadyCheckedSteps.add(step);
        }
    }

    @Override
    public List<Animator> getAnimators() {
        return animators;
    }

    @Override
    public String getName() {
        return name;
    }
}
