/*
 * Holds one CIE XYZ colour value as three public floats, which callers such as IccProfileReader
 * fill directly for the header illuminant. Value equality, hashing, text output and copying all
 * work on the same three fields, so a new field has to be added to each of them.
 */
package com.belvovio.viewer.internal.icc3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.MutableString;

public class CieXyz extends AbstractValueProvider
{
    public float valueX;
    public float valueY;
    public float valueZ;

    public static boolean equalValues(CieXyz value1, CieXyz value2)
    {
        // Uses float ==, so 0.0f and -0.0f compare equal; both arguments must be non-null.
        return value1.valueX == value2.valueX && value1.valueY == value2.valueY && value1.valueZ == value2.valueZ;
    }

    public static boolean notEqualValues(CieXyz value1, CieXyz value2)
    {
        return !equalValues(value1, value2);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (TypeUtil.isInstance(obj, CieXyz.class)) {
            return CieXyz.equalValues(TypeUtil.unbox(obj, CieXyz.class), this);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // -0.0f is mapped to 0.0f first because equalValues treats the two as equal while
        // floatToIntBits gives them different bits, so equal values would otherwise hash
        // differently.
        int result = Float.floatToIntBits(this.valueX == 0.0f ? 0.0f : this.valueX);
        result = 31 * result + Float.floatToIntBits(this.valueY == 0.0f ? 0.0f : this.valueY);
        result = 31 * result + Float.floatToIntBits(this.valueZ == 0.0f ? 0.0f : this.valueZ);
        return result;
    }

    @Override
    public String toString()
    {
        MutableString sb = new MutableString();
        // Each component is written with four decimals, for example 0.96420 prints as X=0.9642.
        sb.appendFormat("[X={0:F4};", this.valueX);
        sb.appendFormat(" Y={0:F4};", this.valueY);
        sb.appendFormat(" Z={0:F4}]", this.valueZ);
        return sb.toString();
    }

    public void copyTo(CieXyz otherStructure)
    {
        if (otherStructure == null)
            otherStructure = new CieXyz();

        otherStructure.valueX = this.valueX;
        otherStructure.valueY = this.valueY;
        otherStructure.valueZ = this.valueZ;
    }

    public CieXyz copy()
    {
        CieXyz dstStructure = new CieXyz();
        copyTo(dstStructure);
        return dstStructure;
    }

    public Object clone()
    {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
