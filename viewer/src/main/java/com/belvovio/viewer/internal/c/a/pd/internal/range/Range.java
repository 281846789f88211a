/*
 * Inclusive integer interval with mutable ends.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.range;

public class Range
{
    private int min;

    public int getMin()
    {
        return this.min;
    }

    public void setMin(int value)
    {
        this.min = value;
    }

    private int max;

    public int getMax()
    {
        return this.max;
    }

    public void setMax(int value)
    {
        this.max = value;
    }

    public Range(int min, int max)
    {
        this.setMin(min);
        this.setMax(max);
    }

    public boolean contains(int value)
    {
        // Both ends count, so new Range(2, 5) contains 2 and 5. The setters do not order min and
        // max, and when min exceeds max nothing is contained.
        return getMin() <= value && value <= getMax();
    }
}
