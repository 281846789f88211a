/*
 * Holds a mutable triple of float X, Y and Z components with component-wise equality, a matching
 * hash and a four-place text form. Copying runs through copyFields, which copy(), Clone() and
 * CloneTo all reuse.
 */
package com.belvovio.viewer.internal.c.a.i.internal.icc;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

public class XyzColor extends DeepCloneable {
    float x;
    float y;
    float z;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public void setX(float value) {
        x = value;
    }

    public void setY(float value) {
        y = value;
    }

    public void setZ(float value) {
        z = value;
    }

    /**
     * Uses float ==, so 0.0f equals -0.0f and NaN never equals itself. A null argument throws
     * NullPointerException.
     */
    public static boolean areEqual(XyzColor left, XyzColor right) {
        return (left.x == right.x) && (left.y == right.y) && (left.z == right.z);
    }

    public static boolean areNotEqual(XyzColor left, XyzColor right) {
        return !areEqual(left, right);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof XyzColor))
            return false;

        // Subclass instances compare equal on components alone.
        return areEqual((XyzColor) obj, this);
    }

    @Override
    public int hashCode() {
        // Folds -0.0f into 0.0f before taking bits. == treats the two as equal, but floatToIntBits
        // gives them different bits, so without this, equal colors could hash differently.
        int result = Float.floatToIntBits(this.x == 0.0f ? 0.0f : this.x);
        result = 31 * result + Float.floatToIntBits(this.y == 0.0f ? 0.0f : this.y);
        result = 31 * result + Float.floatToIntBits(this.z == 0.0f ? 0.0f : this.z);
        return result;
    }

    /**
     * Returns a text representation of this instance.
     *
     * @return a text representation of this instance.
     */
    @Override
    public String toString() {
        TextBuilder carrier = new TextBuilder();
        carrier.append("[X={0:F4};", new Object[]{Float.valueOf(this.x)});
        carrier.append(" Y={0:F4};", new Object[]{Float.valueOf(this.y)});
        carrier.append(" Z={0:F4}]", new Object[]{Float.valueOf(this.z)});
        return carrier.toString();
    }

    /**
     * Overwrites all three components of destObj, which must be non-null.
     */
    public void copyFields(XyzColor destObj) {
        destObj.x = x;
        destObj.y = y;
        destObj.z = z;
    }

    public XyzColor copy() {
        XyzColor ret = new XyzColor();
        copyFields(ret);
        return ret;
    }

    public static boolean valuesEqual(XyzColor left, XyzColor right) {
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object destObj) {
        // The cast is unchecked, so a destination that is not an XyzColor throws
        // ClassCastException.
        this.copyFields((XyzColor) destObj);
    }
}
