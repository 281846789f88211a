/*
 * Holds three float components, used for the profile header's illuminant, with value equality, a
 * hash, copying and a text form. Equality is exact float comparison through sameValues, and
 * hashCode is built to agree with it.
 */
package com.belvovio.viewer.internal.ported.graphics.drawing.support.profile;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class XyzNumber extends TypedBase {
    public float x;
    public float y;
    public float z;

    public XyzNumber() {
    }

    public static boolean sameValues(XyzNumber o1, XyzNumber o2) {
        // Uses ==, so 0.0 equals -0.0 and a NaN component never matches, not even against the same
        // object.
        return o1.x == o2.x && o1.y == o2.y && o1.z == o2.z;
    }

    public static boolean notSameValues(XyzNumber o1, XyzNumber o2) {
        return !sameValues(o1, o2);
    }

    @Override
    public boolean equals(Object obj) {
        if (DelegateUtils.areSame(null, obj)) {
            return false;
        } else {
            // Unlike the other records here there is no identity shortcut, so every comparison
            // goes through sameValues.
            return TypeHelper.isInstance(obj, XyzNumber.class) && sameValues((XyzNumber) TypeHelper.cast(obj, XyzNumber.class), this);
        }
    }

    @Override
    public int hashCode() {
        // Since -0.0 == 0.0 is true, negative zero is replaced by 0.0 before taking bits, giving
        // both zeros the same hash just as equals treats them alike.
        int result = Float.floatToIntBits(this.x == 0.0f ? 0.0f : this.x);
        result = 31 * result + Float.floatToIntBits(this.y == 0.0f ? 0.0f : this.y);
        result = 31 * result + Float.floatToIntBits(this.z == 0.0f ? 0.0f : this.z);
        return result;
    }

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper();
        sb.appendFormat("[X={0:F4};", this.x);
        sb.appendFormat(" Y={0:F4};", this.y);
        sb.appendFormat(" Z={0:F4}]", this.z);
        return sb.toString();
    }

    public void copyTo(XyzNumber o) {
        // Only the three floats are copied; copy and Clone build on this.
        o.x = this.x;
        o.y = this.y;
        o.z = this.z;
    }

    public XyzNumber copy() {
        XyzNumber record = new XyzNumber();
        this.copyTo(record);
        return record;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object other) {
        this.copyTo((XyzNumber)other);
    }
}
