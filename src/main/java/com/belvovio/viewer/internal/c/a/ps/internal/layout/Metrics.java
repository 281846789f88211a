/*
 * Mutable holder of integer, long and float attributes plus an array of Block entries, each set
 * and read through a plain getter and setter that stores or returns the value without checks or
 * copying. Plot's constructor creates three of these, each starting with every numeric field at
 * zero and entries null until a caller fills them in.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.layout;

public class Metrics
{
    private int index;
    private int count;
    private int offset;
    private int flags;
    private long size;
    /**
     * The array is shared, not copied: changes to its elements are visible through every holder of
     * it.
     */
    private Block[] entries;
    private long position;
    private int level;
    private float scale;

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int value)
    {
        index = value;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int value)
    {
        count = value;
    }

    public int getOffset()
    {
        return offset;
    }

    public void setOffset(int value)
    {
        offset = value;
    }

    public int getFlags()
    {
        return flags;
    }

    public void setFlags(int value)
    {
        flags = value;
    }

    public long getSize()
    {
        return size;
    }

    public void setSize(long value)
    {
        size = value;
    }

    public Block[] getEntries()
    {
        return entries;
    }

    public void setEntries(Block[] value)
    {
        entries = value;
    }

    public long getPosition()
    {
        return position;
    }

    public void setPosition(long value)
    {
        position = value;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int value)
    {
        level = value;
    }

    public float getScale()
    {
        return scale;
    }

    public void setScale(float value)
    {
        scale = value;
    }
}
