package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Mutable triple of float X, Y and Z components, with exact component equality, a matching hash
 * and a formatted text form.
 */
class Xyz extends AbstractValueProvider {
    public float x;
    public float y;
    public float z;

    public Xyz() {

    }

    public static boolean equal(Xyz x, Xyz y) {
        // Uses float ==, so NaN components never compare equal and 0.0f equals -0.0f.
        return x.x == y.x
                && x.y == y.y
                && x.z == y.z;
    }

    public static boolean notEqual(Xyz x, Xyz y) {
        return !(Xyz.equal(x, y));
    }

    @Override
    public boolean equals(Object obj) {
        // False for null and for non-Xyz objects because of the instance check.
        return TypeUtil.isInstance(obj, Xyz.class) && Xyz.equal(TypeUtil.castTo(obj, Xyz.class), this);
    }

    @Override
    public int hashCode() {
        // Each zero is mapped to 0.0f before hashing; since -0.0f == 0.0f, both signs take that
        // branch and hash alike, matching equal.
        int result = Float.floatToIntBits(this.x == 0.0f ? 0.0f : this.x);
        result = 31 * result + Float.floatToIntBits(this.y == 0.0f ? 0.0f : this.y);
        result = 31 * result + Float.floatToIntBits(this.z == 0.0f ? 0.0f : this.z);
        return result;
    }

    @Override
    public String toString() {
        MutableString result = new MutableString();
        result.appendFormat("[X={0:F4};", TypeUtil.boxValue(x));
        result.appendFormat(" Y={0:F4};", TypeUtil.boxValue(y));
        result.appendFormat(" Z={0:F4}]", TypeUtil.boxValue(z));
        return result.toString();
    }

    public void copyTo(Xyz target) {
        if (target == null) {
            target = new Xyz();
        }
        target.x = this.x;
        target.y = this.y;
        target.z = this.z;
    }

    /**
     * All three fields are primitive floats, so the copy is fully independent of this instance.
     */
    public Xyz copy() {
        Xyz result = new Xyz();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
