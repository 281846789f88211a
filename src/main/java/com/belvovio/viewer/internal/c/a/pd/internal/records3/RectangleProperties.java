/*
 * Holds a rectangle record of int left and top, short width and height, and two reserved shorts,
 * each stored unchecked.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records3;

public final class RectangleProperties extends RecordBase
{

    private int left;
    private int top;
    /**
     * Signed 16-bit, so a width above 32767 cast to short reads back negative; the same holds for
     * height.
     */
    private short width;
    private short height;
    /**
     * Any value is accepted for both reserved fields.
     */
    private short reserved1;
    private short reserved2;

    public int getLeft()
    {
        return left;
    }

    public void setLeft(int value)
    {
        left = value;
    }

    public int getTop()
    {
        return top;
    }

    public void setTop(int value)
    {
        top = value;
    }

    public short getWidth()
    {
        return width;
    }

    public void setWidth(short value)
    {
        width = value;
    }

    public short getHeight()
    {
        return height;
    }

    public void setHeight(short value)
    {
        height = value;
    }

    public short getReserved1()
    {
        return reserved1;
    }

    public void setReserved1(short value)
    {
        reserved1 = value;
    }

    public short getReserved2()
    {
        return reserved2;
    }

    public void setReserved2(short value)
    {
        reserved2 = value;
    }
}
