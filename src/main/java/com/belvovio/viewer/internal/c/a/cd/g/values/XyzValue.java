/*
 * A mutable XYZ triple with exact component comparison, hashing, formatted text and copying.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

class XyzValue extends com.belvovio.viewer.internal.ifc.types.TypedBase {
    public float x2;
    public float y;
    public float z;


    public XyzValue() {
    }

    /**
     * Compares with ==, so 0.0 and -0.0 match, and NaN never matches, not even itself.
     */
    public static boolean sameValue(XyzValue a, XyzValue b) {
        return ((a.x2 == b.x2) && (a.y == b.y) && (a.z == b.z)) == true;
    }

    public static boolean differs(XyzValue a, XyzValue b) {
        return sameValue(a, b) == false;
    }

    public boolean equals(Object obj) {
        // Uses the same comparison as sameValue and returns false for any object that is not an
        // XyzValue.
        return (com.belvovio.viewer.internal.ifc.types.TypeHelper.isInstanceOf(obj, XyzValue.class)) ? sameValue(com.belvovio.viewer.internal.ifc.types.TypeHelper.castTo(obj, XyzValue.class), this) == true : false;
    }

    public int hashCode() {
        // -0.0 is mapped to 0.0 before hashing because sameValue treats the two as equal; without
        // this, equal values could hash differently.
        int result = Float.floatToIntBits(this.x2 == 0.0f ? 0.0f : this.x2);
        result = 31 * result + Float.floatToIntBits(this.y == 0.0f ? 0.0f : this.y);
        result = 31 * result + Float.floatToIntBits(this.z == 0.0f ? 0.0f : this.z);
        return result;
    }

    public String toString() {
        com.belvovio.viewer.internal.encoding2.StringBuilderWrapper dest = new com.belvovio.viewer.internal.encoding2.StringBuilderWrapper();
        // Each component is written with the F4 format of appendFormat.
        dest.appendFormat("[X={0:F4};", x2);
        dest.appendFormat(" Y={0:F4};", y);
        dest.appendFormat(" Z={0:F4}]", z);
        return dest.toString();
    }

    /**
     * Copies all three components into an existing instance; copy and both clone methods build a
     * new instance this way.
     */
    public void copyTo(XyzValue inst) {
        inst.x2 = x2;
        inst.y = y;
        inst.z = z;
    }

    public XyzValue copy() {
        XyzValue inst = new XyzValue();
        copyTo(inst);
        return inst;
    }

    public Object clone() {
        return copy();
    }

    public Object Clone() {
        return copy();
    }

    public void CloneTo(Object dest) {
        copyTo((XyzValue) dest);
    }
}
