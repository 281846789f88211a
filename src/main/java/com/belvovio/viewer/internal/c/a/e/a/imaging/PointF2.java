/*
 * Mutable float point with the same copy helpers as Point2, but with stricter equality that also
 * requires both objects to have the same runtime type.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.globalization.CultureInfo2;

public class PointF2 extends CloneableBase
{
    private static final PointF2 empty = new PointF2();
    private float x;
    private float y;

    public PointF2()
    {
    }

    public PointF2(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public float getX()
    {
        return x;
    }

    public void setX(float x1)
    {
        x = x1;
    }

    public float getY()
    {
        return y;
    }

    public void setY(float y1)
    {
        y = y1;
    }

    /**
     * Coordinates are compared with ==, so a NaN coordinate never matches itself and 0.0f matches
     * -0.0f; a subclass instance never equals a plain PointF2, even with the same coordinates.
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof PointF2))
        {
            return false;
        }

        PointF2 other = ((PointF2)obj).copy();
        return other.getX() == this.getX()
            && other.getY() == this.getY()
            && ObjectHelper.getType(other).isSame(ObjectHelper.getType(this));
    }

    /**
     * Truncates x into the high bits and keeps the low 16 bits of the truncated y; e.g. (1.7, 2.2)
     * gives (1 << 16) | 2 = 65538, so points that differ only in fractions share a hash.
     */
    public int hashCode()
    {
        return ((int)this.x << 16) | ((int)this.y & 0xFFFF);
    }

    public String toString()
    {
        return StringHelper.formatWith(CultureInfo2.getCulture(), "{{X={0}, Y={1}}}", this.x, this.y);
    }

    public void copyTo(PointF2 target)
    {
        target.x = this.x;
        target.y = this.y;
    }

    public PointF2 copy()
    {
        PointF2 target = new PointF2();
        copyTo(target);
        return target;
    }

    public Object clone()
    {
        return copy();
    }

    public Object Clone()
    {
        return this.copy();
    }

    /**
     * Throws ClassCastException when target is not a PointF2.
     */
    public void CloneTo(Object target)
    {
        this.copyTo((PointF2)target);
    }
}
