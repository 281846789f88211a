/*
 * Holds an offset, two scale factors and a rotation as a value object with field-by-field copy,
 * equality and hashing, plus two static helpers that rewrite a list of points in place.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class Transform2 extends AbstractValueProvider
{
    /**
     * Each instance owns its own GlyphPath; copyTo writes into the target's offset rather than
     * sharing this one.
     */
    public GlyphPath offset = new GlyphPath();
    public float scaleX;
    public float scaleY;
    public float rotation;

    public Transform2()
    {
    }

    /**
     * Replaces each x with xCenter minus x, e.g. xCenter 10 turns x 3 into 7 and x 12 into -2; y
     * is unchanged.
     */
    public static void mirrorX(IList2<PointF2> points, float xCenter)
    {
        for (int i = 0; i < points.size(); i++)
        {
            // A copy is changed and a fresh copy stored, so the point object previously in the
            // list is not modified.
            PointF2 point = points.get_Item(i).copy();
            point.X = xCenter - point.X;
            points.set_Item(i, point.copy());
        }
    }

    /**
     * Multiplies every x by scaleX and every y by scaleY, using the same copy-then-store pattern
     * as mirrorX.
     */
    public static void scalePoints(IList2<PointF2> points, float scaleX, float scaleY)
    {
        for (int i = 0; i < points.size(); i++)
        {
            PointF2 point = points.get_Item(i).copy();
            point.X *= scaleX;
            point.Y *= scaleY;
            points.set_Item(i, point.copy());
        }
    }

    public void copyTo(Transform2 other)
    {
        this.offset.copyTo(other.offset);
        other.scaleX = this.scaleX;
        other.scaleY = this.scaleY;
        other.rotation = this.rotation;
    }

    public Transform2 copy()
    {
        Transform2 obj = new Transform2();
        this.copyTo(obj);
        return obj;
    }

    private boolean sameAs(Transform2 p)
    {
        // The offset is compared through ObjectUtils.equalsValue, the floats with ==.
        return ObjectUtils.equalsValue(p.offset, this.offset) && p.scaleX == this.scaleX && p.scaleY == this.scaleY && p.rotation == this.rotation;
    }

    @Override
    public int hashCode()
    {
        return HashUtil.combine(this.offset, this.scaleX, this.scaleY, this.rotation);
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

        if (!(obj instanceof Transform2))
        {
            return false;
        }

        return sameAs((Transform2)obj);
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
