/*
 * Mutable holder for an array of double values plus integer and long attributes and an array of
 * Shape2 children, all exposed through plain getters and setters. The constructor preallocates the
 * values array, while every other field starts at zero or null until set.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.layout;

public class Curve2
{
    private double[] values;

    private int count;

    private int rank;

    private int kind;

    private int mode;

    private long mark;

    private Shape2[] children;

    private int level;

    private double angle;

    private long serial;

    /**
     * Initializes a new instance of the {@link Curve2} class.
     */
    public Curve2()
    {
        // Allocates 100 slots up front, all 0.0; count is stored separately, and nothing in this
        // class keeps it within the array's length.
        values = new double[100];
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int value)
    {
        count = value;
    }

    public int getRank()
    {
        return rank;
    }

    public void setRank(int value)
    {
        rank = value;
    }

    public int getKind()
    {
        return kind;
    }

    public void setKind(int value)
    {
        kind = value;
    }

    public int getMode()
    {
        return mode;
    }

    public void setMode(int value)
    {
        mode = value;
    }

    public long getMark()
    {
        return mark;
    }

    public void setMark(long value)
    {
        mark = value;
    }

    public Shape2[] getChildren()
    {
        return children;
    }

    public void setChildren(Shape2[] value)
    {
        children = value;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int value)
    {
        level = value;
    }

    public double getAngle()
    {
        return angle;
    }

    public void setAngle(double value)
    {
        angle = value;
    }

    /**
     * Returns the live array rather than a copy, so writes by the caller change this instance, and
     * setValues may swap in an array of any length, or null.
     */
    public double[] getValues()
    {
        return values;
    }

    public void setValues(double[] values)
    {
        this.values = values;
    }

    public long getSerial()
    {
        return serial;
    }

    public void setSerial(long serial)
    {
        this.serial = serial;
    }
}
