/*
 * Returns the constructor's fixed value for every animatable, ignoring the argument.
 */
package com.SELNEDOR.Parsing.ValueInterpreter;

import com.SELNEDOR.Animation.AbstractAnimatable;

public class StaticValueInterpreter implements IValueInterpreter {

    private double value;

    /**
     * @param value is the fixed value
     */
    public StaticValueInterpreter(double value) {
        this.value = value;
    }

    @Override
    public double getValue(AbstractAnimatable animatable){
        // The animatable may be null here since it is never read.
        return value;
    }

    @Override
    public String toString(){
        return "" + value;
    }

}
