/*
 * Groups three PointF2 values and gives them value equality and copying. equals first rules out
 * null, the same reference and other types, then compares the points pairwise with
 * ObjectHelper.objectsEqual. copy, clone, Clone and CloneTo all go through copyFrom.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class TriPoint extends CloneableBase
{
    private PointF2 first = new PointF2();
    private PointF2 second = new PointF2();
    private PointF2 third = new PointF2();

    public static boolean equal(TriPoint a, TriPoint b)
    {
        // Delegates to a.equals, so a must not be null, while a null b simply gives false.
        return a.equals(b);
    }

    public PointF2 getFirst()
    {
        return first;
    }

    public void copyFirstTo(PointF2 value)
    {
        // Writes the argument into the stored first point; copySecondTo and copyThirdTo work the
        // same way for their points.
        value.copyTo(first);
    }

    public PointF2 getSecond()
    {
        return second;
    }

    public void copySecondTo(PointF2 value)
    {
        value.copyTo(second);
    }

    public PointF2 getThird()
    {
        return third;
    }

    public void copyThirdTo(PointF2 value)
    {
        value.copyTo(third);
    }

    public void copyFrom(com.belvovio.viewer.internal.c.a.pd.internal.curves.TriPoint value)
    {
        // The data flows from this instance into value, so value must be a non-null TriPoint to
        // receive the points.
        first.copyTo(value.first);
        second.copyTo(value.second);
        third.copyTo(value.third);
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.curves.TriPoint copy()
    {
        com.belvovio.viewer.internal.c.a.pd.internal.curves.TriPoint result = new com.belvovio.viewer.internal.c.a.pd.internal.curves.TriPoint();
        // Fills the new instance from this one, so the result holds this instance's point values.
        copyFrom(result);
        return result;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean sameAs(com.belvovio.viewer.internal.c.a.pd.internal.curves.TriPoint other)
    {
        return ObjectHelper.objectsEqual(other.first, first)
                && ObjectHelper.objectsEqual(other.second, second)
                && ObjectHelper.objectsEqual(other.third, third);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectHelper.referenceEquals(null, obj))
        {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj))
        {
            return true;
        }
        if (!(obj instanceof com.belvovio.viewer.internal.c.a.pd.internal.curves.TriPoint))
        {
            return false;
        }
        return sameAs((com.belvovio.viewer.internal.c.a.pd.internal.curves.TriPoint) obj);
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object o)
    {
        // The cast throws ClassCastException if o is not a TriPoint, and this instance's points
        // are written into o.
        copyFrom((com.belvovio.viewer.internal.c.a.pd.internal.curves.TriPoint) o);
    }
}
