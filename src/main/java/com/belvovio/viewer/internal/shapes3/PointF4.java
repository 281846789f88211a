/*
 * Mutable pair of float coordinates with value equality, copying through copyTo and a shared zero
 * point.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.platform.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;

class PointF4 extends AbstractValueProvider
{
    public float pointX;

    public float pointY;

    /**
     * A single shared instance whose fields are public and writable: changing it changes it for
     * every user, so copy it before modifying.
     */
    public static final PointF4 ZERO;

    public PointF4()
    {
    }

    static
    {
        ZERO = new PointF4();
        ZERO.pointX = 0;
        ZERO.pointY = 0;
    }

    /**
     * Example: (2.5, 3) gives 5.5.
     */
    public final float sumComponents()
    {
        return this.pointX + this.pointY;
    }

    public PointF4(float pointX, float pointY)
    {
        this.pointX = pointX;
        this.pointY = pointY;
    }

    // Returns the component-wise maximum of the two points.
    public static PointF4 add(PointF4 point1, PointF4 point2)
    {
        // Example: (1, 5) and (3, 2) give (3, 5); neither argument is changed.
        PointF4 point = new PointF4();
        point.pointX = MathUtils.maxFloat(point1.pointX, point2.pointX);
        point.pointY = MathUtils.maxFloat(point1.pointY, point2.pointY);
        return point;
    }

    /**
     * Overwrites both fields of p, which must be non-null; copy() builds on this.
     */
    public void copyTo(PointF4 p)
    {
        p.pointX = pointX;
        p.pointY = pointY;
    }

    public PointF4 copy()
    {
        PointF4 p = new PointF4();
        copyTo(p);
        return p;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    /**
     * Uses float ==, so a point holding NaN never equals another point, though equals still
     * returns true for the same reference; 0.0 and -0.0 compare equal here.
     */
    private boolean equalsPoint(PointF4 obj)
    {
        PointF4 objPointF = obj;
        return (objPointF.pointX == this.pointX)
                && (objPointF.pointY == this.pointY);
    }

    @Override
    public int hashCode()
    {
        return HashUtil.hashPair(this.pointX, this.pointY);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (obj instanceof PointF4)
            return equalsPoint((PointF4) obj);
        return false;
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

}
