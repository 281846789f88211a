/*
 * Clamps a value into the range from min to max: (0, 12, 10) gives 10 and (0, -3, 10) gives 0.
 */
package com.belvovio.viewer.internal.layout7;

final class ClampFunction implements TripleDoubleFunction
{
    @Override
    public final double apply(double min, double value, double max)
    {
        if (value < min)
        {
            return min;
        }
        if (value > max)
        {
            return max;
        }
        return value;
    }
}
