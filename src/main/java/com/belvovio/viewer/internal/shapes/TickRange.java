/*
 * Chooses how many ticks a value range gets and the step between them, and allocates label, value
 * and position arrays of that size for callers to fill. The count comes from the tick source's
 * owner when it has one, or else from the size hint. updateExtremes then scans the filled values
 * for the largest and smallest.
 */
package com.belvovio.viewer.internal.shapes;

class TickRange
{
    private double minValue;
    private double maxValue;
    private int tickCountHint;
    private PatternFill tickSource;

    int count;
    String[] labels;
    int[] values;
    double[] positions;
    int tickCount;
    int maxTick;
    int minTick;

    TickRange(final double minValue, final double maxValue, final int tickCountHint, final PatternFill tickSource)
    {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.tickCountHint = tickCountHint;
        this.tickSource = tickSource;
        maxTick = 0;
        minTick = 0;
        count = resolveCount();
        // resolveCount returns at least 1, so this division is defined; e.g. range 0..100 with
        // hint 5 gives count 2 and tickCount ceil(100/2) = 50.
        tickCount = (int) Math.ceil((this.maxValue - this.minValue) / count);
        labels = new String[count];
        values = new int[count];
        positions = new double[count];
    }

    private int resolveCount()
    {
        // A positive owner count wins; otherwise the hint is bucketed: 1..3 gives 1, 4..9 gives 2,
        // 10..15 gives 3, and anything else, including 0 or a negative hint, gives 4.
        if (tickSource.getOwner() != null && tickSource.getOwner().getCount() > 0)
        {
            return tickSource.getOwner().getCount();
        }
        if (tickCountHint > 0 && tickCountHint <= 3)
        {
            return 1;
        }
        if (tickCountHint > 3 && tickCountHint <= 9)
        {
            return 2;
        }
        if (tickCountHint > 9 && tickCountHint <= 15)
        {
            return 3;
        }
        return 4;
    }

    void updateExtremes()
    {
        // Both extremes start at 0, so maxTick never ends below 0 and minTick never above 0, even
        // when every value has the same sign.
        final int length = values.length;
        for (int i = 0; i < length; ++i)
        {
            final int value = values[i];
            if (value > maxTick)
            {
                maxTick = value;
            }
            if (value < minTick)
            {
                minTick = value;
            }
        }
    }
}
