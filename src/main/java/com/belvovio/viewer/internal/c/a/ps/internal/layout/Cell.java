/*
 * Plain mutable holder of two long bounds, a double ratio and a ByteSource color, each with a
 * getter and setter that store or return the value unchanged; Grid creates these on demand to fill
 * its items array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.layout;

import com.belvovio.viewer.internal.buffer.ByteSource;

public class Cell
{
    private long start;
    private long end;
    private double ratio;
    private ByteSource color;

    public long getStart()
    {
        return start;
    }

    public void setStart(long value)
    {
        start = value;
    }

    public long getEnd()
    {
        return end;
    }

    public void setEnd(long value)
    {
        end = value;
    }

    public double getRatio()
    {
        return ratio;
    }

    public void setRatio(double value)
    {
        ratio = value;
    }

    public ByteSource getColor()
    {
        return color;
    }

    public void setColor(ByteSource value)
    {
        color = value;
    }
}
