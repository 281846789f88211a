/*
 * Plain mutable holder of start and end positions, a weight and a length; Grid's ensureSamples
 * creates these on demand, and nothing here relates length to the two positions.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.layout;

public class Sample
{
    private long startPos;

    private double weight;

    private long endPos;

    private long length;

    public long getStartPos()
    {
        return startPos;
    }

    public void setStartPos(long value)
    {
        startPos = value;
    }

    public double getWeight()
    {
        return weight;
    }

    public void setWeight(double value)
    {
        weight = value;
    }

    public long getEndPos()
    {
        return endPos;
    }

    public void setEndPos(long value)
    {
        endPos = value;
    }

    public long getLength()
    {
        return length;
    }

    public void setLength(long value)
    {
        length = value;
    }
}
