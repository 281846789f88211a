/*
 * Stores a rectangle as four edges that may be given in either order, and derives a normalized
 * origin and size from them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elements;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;

public class RectangleD extends GeometryBase
{
    /**
     * The smaller edge is the origin: left 10 and right 4 give X 4.
     */
    public final double getX()
    {
        return Math.min(left, right);
    }

    public final double getY()
    {
        return Math.min(top, bottom);
    }

    /**
     * Absolute difference, so reversed edges still give a positive size: right 4 minus left 10 is
     * -6, giving width 6.
     */
    public final double getWidth()
    {
        return MathHelper.abs(right - left);
    }

    public final double getHeight()
    {
        return MathHelper.abs(bottom - top);
    }
    private double left;

    public final double getLeft()
    {
        return left;
    }

    public final void setLeft(double value)
    {
        left = value;
    }
    private double top;

    public final double getTop()
    {
        return top;
    }

    public final void setTop(double value)
    {
        top = value;
    }

    private double right;

    public final double getRight()
    {
        return right;
    }

    public final void setRight(double value)
    {
        right = value;
    }

    private double bottom;

    public final double getBottom()
    {
        return bottom;
    }

    public final void setBottom(double value)
    {
        bottom = value;
    }
}
