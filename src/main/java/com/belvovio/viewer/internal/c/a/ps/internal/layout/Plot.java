/*
 * Stores size, mode, offset, length and timestamp values together with an array of Metrics slots,
 * exposed through plain getters and setters.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.layout;

public class Plot
{
    /**
     * The field initializer runs before the constructor body, so the loop there sees these three
     * slots and fills each with a new Metrics.
     */
    private Metrics[] slots = new Metrics[3];

    private int width;

    private int height;

    private int depth;

    private int mode;

    private long offset;

    private long length;

    private long timestamp;

    public Plot()
    {
        for (int i = 0; i < slots.length; i++)
        {
            slots[i] = new Metrics();
        }
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int value)
    {
        width = value;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int value)
    {
        height = value;
    }

    public int getDepth()
    {
        return depth;
    }

    public void setDepth(int value)
    {
        depth = value;
    }

    public int getMode()
    {
        return mode;
    }

    public void setMode(int value)
    {
        mode = value;
    }

    public long getOffset()
    {
        return offset;
    }

    public void setOffset(long value)
    {
        offset = value;
    }

    public long getLength()
    {
        return length;
    }

    public void setLength(long value)
    {
        length = value;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long value)
    {
        timestamp = value;
    }

    public Metrics[] getSlots()
    {
        return slots;
    }

    /**
     * Replaces the whole array by reference without filling it, so a different length or null
     * slots passed in are exactly what getSlots later returns.
     */
    public void setSlots(Metrics[] value)
    {
        slots = value;
    }
}
