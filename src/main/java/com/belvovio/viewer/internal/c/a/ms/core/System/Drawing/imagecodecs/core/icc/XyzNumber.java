/*
 * Value struct of three floats, compared exactly with ==, hashed in step with that comparison,
 * printed to four decimals and copied field by field.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.icc;

import com.belvovio.viewer.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.viewer.internal.c.a.ms.lang.Struct;

@SuppressWarnings("WeakerAccess")
class XyzNumber extends Struct<XyzNumber> {
    public float X;
    public float Y;
    public float Z;

    public static boolean op_Equality(XyzNumber a, XyzNumber b) {
        // Float == makes 0.0f equal -0.0f and makes a NaN unequal even to itself. Both a and b
        // must be non-null.
        return a.X == b.X && a.Y == b.Y && a.Z == b.Z;
    }

    public static boolean op_Inequality(XyzNumber a, XyzNumber b) {
        return !op_Equality(a, b);
    }

    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without reaching
        // op_Equality.
        return obj instanceof XyzNumber && op_Equality((XyzNumber) obj, this);
    }

    @Override
    public int hashCode() {
        // -0.0f and 0.0f have different bit patterns but compare equal, so the ternary maps -0.0f
        // to 0.0f first. X=-0.0f then hashes like X=0.0f, and equal values keep equal hashes.
        int result = Float.floatToIntBits(this.X == 0.0f ? 0.0f : this.X);
        result = 31 * result + Float.floatToIntBits(this.Y == 0.0f ? 0.0f : this.Y);
        result = 31 * result + Float.floatToIntBits(this.Z == 0.0f ? 0.0f : this.Z);
        return result;
    }

    public String toString() {
        msStringBuilder sb = new msStringBuilder();
        // {0:F4} asks for four decimals, so X=1.5f prints as X=1.5000.
        sb.appendFormat("[X={0:F4};", X);
        sb.appendFormat(" Y={0:F4};", Y);
        sb.appendFormat(" Z={0:F4}]", Z);
        return sb.toString();
    }

    public void CloneTo(XyzNumber that) {
        that.X = X;
        that.Y = Y;
        that.Z = Z;
    }

    public XyzNumber Clone() {
        XyzNumber result = new XyzNumber();
        CloneTo(result);
        return result;
    }

    public Object clone() {
        return Clone();
    }

    public static boolean equals(XyzNumber obj1, XyzNumber obj2) {
        return obj1.equals(obj2);
    }
}
