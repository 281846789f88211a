/*
 * Holds a mutable XYZ triple with value equality. areEqual compares the three floats with ==, and
 * equals, areNotEqual and isSame all route through it. copy, copyTo, clone, Clone and CloneTo
 * duplicate the fields, and toString prints four decimals in the invariant culture.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;

class XyzColor extends CloneableBase {
    public float x;
    public float y;
    public float z;

    public XyzColor() {
    }

    /**
     * Float == treats 0.0 and -0.0 as equal and a NaN component as unequal even to itself; both
     * arguments must be non-null.
     */
    public static boolean areEqual(XyzColor left, XyzColor right) {
        return left.x == right.x && left.y == right.y && left.z == right.z;
    }

    public static boolean areNotEqual(XyzColor left, XyzColor right) {
        return !areEqual(left, right);
    }

    @Override
    public boolean equals(Object obj) {
        // Any object that TypeHelper.is does not accept as an XyzColor compares unequal.
        return TypeHelper.is(obj, XyzColor.class) ? areEqual(TypeHelper.as(obj, XyzColor.class), this) : false;
    }

    @Override
    public int hashCode() {
        // Zero components are normalised so that 0.0 and -0.0 hash alike, matching areEqual.
        int result = Float.floatToIntBits(this.x == 0.0f ? 0.0f : this.x);
        result = 31 * result + Float.floatToIntBits(this.y == 0.0f ? 0.0f : this.y);
        result = 31 * result + Float.floatToIntBits(this.z == 0.0f ? 0.0f : this.z);
        return result;
    }

    @Override
    public String toString() {
        // x 0.9642, y 1 and z 0.8249 print as "[X=0.9642; Y=1.0000; Z=0.8249]".
        return StringHelper.format(CultureInfo2.getInvariantCulture(), "[X={0:F4}; Y={1:F4}; Z={2:F4}]", new Object[]{TypeHelper.box(Float.valueOf(this.x)), TypeHelper.box(Float.valueOf(this.y)), TypeHelper.box(Float.valueOf(this.z))});
    }

    public void copyTo(XyzColor target) {
        target.x = this.x;
        target.y = this.y;
        target.z = this.z;
    }

    public XyzColor copy() {
        XyzColor instance = new XyzColor();
        this.copyTo(instance);
        return instance;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    public static boolean isSame(XyzColor left, XyzColor right) {
        // left must not be null, or the call throws NullPointerException.
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // target must be an XyzColor, or the cast throws ClassCastException.
        this.copyTo((XyzColor) target);
    }
}
