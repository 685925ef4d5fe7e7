/*
 * Produces a double value, possibly depending on the given animatable.
 */
package com.SELNEDOR.Parsing.ValueInterpreter;

import com.SELNEDOR.Animation.AbstractAnimatable;

public interface IValueInterpreter {
    
    public double getValue(AbstractAnimatable animatable);

}
