/*
 * Runs a body of statements only when a comparison between two interpreted values holds, evaluated
 * against the target at run time. When it holds, a new Animator that is never added to the
 * target's list receives the body through insertAnimation, which starts its thread. Being foreign,
 * that animator exits once the body drains, and join waits for this, so the step blocks its caller
 * until the body has finished.
 */
package com.SELNEDOR.Animation.Statement;

import com.SELNEDOR.Animation.AbstractAnimatable;
import com.SELNEDOR.Animation.Animator;
import com.SELNEDOR.Parsing.ValueInterpreter.IValueInterpreter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ConditionalAnimationStatement extends CompoundAnimationStatement {
    private IValueInterpreter value1;
    private IValueInterpreter value2;

    private ConditionType conditionType;
    private List<AnimationStatement> animationStatements;

    public ConditionalAnimationStatement(ConditionType conditionType, IValueInterpreter value1, IValueInterpreter value2, AnimationStatement...statements) {
        // Arrays.asList gives a fixed-size view, which the other constructor copies into its own
        // list.
        this(conditionType, value1, value2, Arrays.asList(statements));
    }

    public ConditionalAnimationStatement(ConditionType conditionType, IValueInterpreter value1, IValueInterpreter value2, List<AnimationStatement> statements) {
        this.value1 = value1;
        this.value2 = value2;

        this.conditionType = conditionType;
        this.animationStatements = new ArrayList<>(statements);
    }

    @Override
    public void performStep(AbstractAnimatable animationTarget) {
        if (conditionType.isConditionMet(value1, value2, animationTarget)) {
            Animator newAnimator = new Animator(animationTarget);
            // insertAnimation queues this statement's compound steps rather than the statement
            // itself, so the condition is not evaluated again.
            newAnimator.insertAnimation(this);

            try {
                newAnimator.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public List<AnimationStatement> getCompoundSteps() {
        return Collections.unmodifiableList(animationStatements);
    }

    public enum ConditionType {
        EQ,
        NEQ,
        ST,
        GT;

        /**
         * ST means strictly smaller and GT strictly greater. EQ and NEQ compare exactly, with no
         * tolerance. Each comparison calls getValue on both interpreters afresh.
         */
        private boolean isConditionMet(IValueInterpreter value1, IValueInterpreter value2, AbstractAnimatable animatable) {
            switch (this) {
                case EQ:
                    return value1.getValue(animatable) == value2.getValue(animatable);
                case NEQ:
                    return value1.getValue(animatable) != value2.getValue(animatable);
                case ST:
                    return value1.getValue(animatable) < value2.getValue(animatable);
                case GT:
                    return value1.getValue(animatable) > value2.getValue(animatable);
            }

            // Reached by none of the four constants; it exists only so the switch compiles.
            return false;
        }
    }

    @Override
    public String toString() {
        return "{On condition " + value1 + " " + conditionType + " " + value2 + ": " + this.getCompoundSteps() + "}";
    }
}
