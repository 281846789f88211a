/*
 * Four integer edge offsets, left, top, right and bottom, each starting at 0 and settable on its
 * own with no range check, so negative values are kept as given.
 */
package com.belvovio.viewer.internal.c.a.i.internal.settings;

public class Margins
{
    private int left;

    public final int getLeft()
    {
        return left;
    }

    public final void setLeft(int value)
    {
        left = value;
    }

    private int top;

    public final int getTop()
    {
        return top;
    }

    public final void setTop(int value)
    {
        top = value;
    }

    private int right;

    public final int getRight()
    {
        return right;
    }

    public final void setRight(int value)
    {
        right = value;
    }

    private int bottom;

    public final int getBottom()
    {
        return bottom;
    }

    public final void setBottom(int value)
    {
        bottom = value;
    }
}
