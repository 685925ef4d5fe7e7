/*
 * Holds parsed animations as a list and finds one by name with a linear scan that returns the
 * first match, or null when none matches.
 */
package com.SELNEDOR.Parsing;

import com.SELNEDOR.Animation.Animation;

import java.util.ArrayList;
import java.util.List;

/**
 * The animations of a parsed script, in script order
 */
public class AnimationList extends ArrayList<Animation> {

    public AnimationList(List<Animation> animations) {
        super(animations);
    }

    public Animation getAnimationByName(String name) {
        for (Animation animation : this) {
            if (animation.getName().equals(name)) {
                return animation;
            }
        }
        return null;
    }
}
