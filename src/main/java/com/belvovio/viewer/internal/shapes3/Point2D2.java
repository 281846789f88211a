/*
 * Holds a radius and a weight as a small value object: copy and both clone methods produce a
 * separate instance with the same two fields, and equals and hashCode compare and hash exactly
 * those fields.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class Point2D2 extends AbstractValueProvider
{
    double radius;
    float weight;

    public Point2D2(double radius, float weight)
    {
        this.radius = radius;
        this.weight = weight;
    }

    public Point2D2()
    {
    }

    /**
     * Overwrites both fields of the target in place; other must not be null.
     */
    public void copyTo(Point2D2 other)
    {
        other.radius = this.radius;
        other.weight = this.weight;
    }

    public Point2D2 copy()
    {
        Point2D2 obj = new Point2D2();
        this.copyTo(obj);
        return obj;
    }

    private boolean sameAs(Point2D2 p)
    {
        // Compares primitives with ==, so a NaN radius or weight never matches, while 0.0 and -0.0
        // do.
        return p.radius == this.radius && p.weight == this.weight;
    }

    @Override
    public int hashCode()
    {
        return HashUtil.combine(this.radius, this.weight);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }

        // Subclass instances pass this test, since instanceof is used rather than an exact class
        // check.
        if (!(obj instanceof Point2D2))
        {
            return false;
        }

        return sameAs((Point2D2)obj);
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }

    @Override
    public Object Clone()
    {
        return this.copy();
    }
}
