/*
 * Holds a start and end offset, a cursor, a depth and level, and totals such as sum, minValue,
 * maxValue, low and high, each behind a getter and setter that only reads or stores the field. No
 * method checks that cursor lies between startOffset and endOffset or that minValue stays at or
 * below maxValue.
 */
package com.belvovio.viewer.internal.imaging.page.ps.internal.codec;

public class Bounds
{
    /**
     * A new instance holds 0 in every field, so minValue and maxValue both start at 0, not at the
     * long extremes.
     */
    private long startOffset;
    private long endOffset;
    private long cursor;
    private int depth;
    private int level;
    private long total;
    private long minValue;
    private long maxValue;
    private long sum;
    private long low;
    private long high;

    public long getStartOffset()
    {
        return startOffset;
    }

    public void setStartOffset(long value)
    {
        startOffset = value;
    }

    public long getEndOffset()
    {
        return endOffset;
    }

    public void setEndOffset(long value)
    {
        endOffset = value;
    }

    public long getCursor()
    {
        return cursor;
    }

    /**
     * Any long is accepted, including negatives or values past endOffset.
     */
    public void setCursor(long value)
    {
        cursor = value;
    }

    public int getDepth()
    {
        return depth;
    }

    public void setDepth(int value)
    {
        depth = value;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int value)
    {
        level = value;
    }

    public long getTotal()
    {
        return total;
    }

    public void setTotal(long value)
    {
        total = value;
    }

    public long getMinValue()
    {
        return minValue;
    }

    public void setMinValue(long value)
    {
        minValue = value;
    }

    public long getMaxValue()
    {
        return maxValue;
    }

    public void setMaxValue(long value)
    {
        maxValue = value;
    }

    public long getSum()
    {
        return sum;
    }

    public void setSum(long value)
    {
        sum = value;
    }

    public long getLow()
    {
        return low;
    }

    public void setLow(long value)
    {
        low = value;
    }

    public long getHigh()
    {
        return high;
    }

    public void setHigh(long value)
    {
        high = value;
    }
}
