/*
 * Animates a single named object that keeps its own list of animators. Validation flattens nested
 * compound statements like a compound does, but every modifier field name is looked up directly on
 * this object, so a dotted name fails as a missing field. After validation, a new Animator is
 * registered and given the animation's steps.
 */
package com.SELNEDOR.Animation;

import com.SELNEDOR.Animation.Statement.AnimationStatement;
import com.SELNEDOR.Animation.Statement.CompoundAnimationStatement;
import com.SELNEDOR.Animation.Statement.ValueModifierAnimationStatement;

import java.util.ArrayList;
import java.util.List;

public class AnimationObject extends AbstractAnimatable {

    private List<Animator> animators;
    private String name;

    public AnimationObject(String name) {
        this.name = name;
        animators = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public void animate(Animation animation) {
        this.checkIfApplicable(animation);

        Animator animator = new Animator(this);
        // Registered before performAnimation starts the thread, so the animator waits for more
        // work instead of exiting when its queue empties.
        animators.add(animator);
        animator.performAnimation(animation);
    }

    @Override
    public List<Animator> getAnimators() {
        return animators;
    }

    public void checkIfApplicable(Animation animation) {
        super.checkIfApplicable(animation);

        List<AnimationStatement> alreadyCheckedSteps = new ArrayList<>();
        List<AnimationStatement> steps = animation.getCompoundSteps();
        // steps.size() is re-read each pass, so sub-steps appended below are validated within this
        // same loop.
        for (int i = 0; i < steps.size(); i++) {
            AnimationStatement step = steps.get(i);
            if (step instanceof ValueModifierAnimationStatement) {
                String targetFieldName = ((ValueModifierAnimationStatement) step).getFieldName();
                this.checkFieldForAnimationByName(animation, targetFieldName);
            } else if (step instanceof CompoundAnimationStatement && !alreadyCheckedSteps.contains(step)) {
                steps.addAll(((CompoundAnimationStatement) step).getCompoundSteps());
            }

            alreadyCheckedSteps.add(step);
        }
    }
}
