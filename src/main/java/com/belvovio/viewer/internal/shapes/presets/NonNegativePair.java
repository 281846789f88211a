/*
 * Holds two int values and keeps each one non-negative. The constructor routes both values through
 * the setters, so the same check applies at creation and on every later change. copy and deepClone
 * build a new pair with the same values.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.Cloneable;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException;

public final class NonNegativePair implements Cloneable {

    /**
     * No getters are shown; within this class the fields are read only by copy.
     */
    private int firstValue;
    private int secondValue;

    /// <summary>
    /// Pair of non negative integers
    /// </summary>
    public NonNegativePair(int vx, int vy) {
        // Because the setters run in order, a negative vx throws before vy is checked.
        setFirstValue(vx);
        setSecondValue(vy);
    }

    /// <summary>
    /// Sets the first value
    /// </summary>
    public void setFirstValue(int value) {
        // Zero is accepted, and only a negative value throws ArgumentOutOfRangeException.
        if (value < 0) {
            throw new ArgumentOutOfRangeException("value");
        }

        firstValue = value;
    }

    /// <summary>
    /// Sets the second value
    /// </summary>
    public void setSecondValue(int value) {
        if (value < 0) {
            throw new ArgumentOutOfRangeException("value");
        }

        secondValue = value;
    }

    public NonNegativePair copy() {
        // copy goes through the constructor, so values that already passed are checked again.
        return new NonNegativePair(firstValue, secondValue);
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
