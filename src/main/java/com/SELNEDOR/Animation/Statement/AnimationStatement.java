/*
 * Represents a single executable step, performed against the animatable it targets.
 */
package com.SELNEDOR.Animation.Statement;

import com.SELNEDOR.Animation.AbstractAnimatable;

public abstract class AnimationStatement {
    public abstract void performStep(AbstractAnimatable animationTarget);
}
