/*
 * Holds an XYZ colour triple, such as the header's illuminant, as three floats. Two values are
 * equal only when all three fields compare exactly equal; the class also formats the triple to
 * four decimals and copies it.
 */
package com.belvovio.viewer.internal.core.imaging.toolkit.base.profile;

import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

public class XyzValue extends Container2
{
    public float x;
    public float y;
    public float z;

    public static boolean sameValues(XyzValue pvt, XyzValue pva)
    {
        return pva.x == pvt.x && pva.y == pvt.y && pva.z == pvt.z;
    }

    public static boolean differ(XyzValue pvA, XyzValue pvB)
    {
        return !sameValues(pvA, pvB);
    }

    public boolean equals(Object obj)
    {
        // Only XyzValue instances can be equal, and they are compared field by field through
        // sameValues.
        return TypeHelper.isInstanceOf(obj, XyzValue.class) && sameValues(TypeHelper.<XyzValue>requireNonNull(obj, XyzValue.class), this);
    }

    public int hashCode()
    {
        // Mapping -0.0f to 0.0f keeps hashCode consistent with sameValues: -0.0f == 0.0f is true,
        // but floatToIntBits gives the two different bits.
        int result = Float.floatToIntBits(this.x == 0.0f ? 0.0f : this.x);
        result = 31 * result + Float.floatToIntBits(this.y == 0.0f ? 0.0f : this.y);
        result = 31 * result + Float.floatToIntBits(this.z == 0.0f ? 0.0f : this.z);
        return result;
    }

    public String toString()
    {
        TextBuilder result = new TextBuilder();
        result.appendFormat("[X={0:F4};", this.x);
        result.appendFormat(" Y={0:F4};", this.y);
        result.appendFormat(" Z={0:F4}]", this.z);
        return result.toString();
    }

    public void copyTo(XyzValue destination)
    {
        // The fields always go to destination when one is given; with null they are written into a
        // new value that the method does not return.
        XyzValue dst = destination != null ? destination : new XyzValue();
        dst.x = this.x;
        dst.y = this.y;
        dst.z = this.z;
    }

    public XyzValue copy()
    {
        XyzValue copy = new XyzValue();
        copyTo(copy);
        return copy;
    }

    public Object clone()
    {
        return copy();
    }

    @Override
    public Object Clone()
    {
        return copy();
    }
}
