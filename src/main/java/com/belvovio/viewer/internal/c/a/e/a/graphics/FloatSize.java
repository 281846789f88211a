/*
 * Mutable width and height pair stored in a FloatDimension and read back as floats. copy, clone
 * and Clone all go through copyTo into a new zero-sized instance, and equals compares both values
 * with exact float equality.
 */
package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.vendor.lib.port.api.geometry.FloatDimension;
import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.SingleHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.array.CloneableBase;

import java.awt.geom.Dimension2D;

public class FloatSize extends CloneableBase {
    /**
     * Dimension2D reports its values as doubles, so each getter narrows them back to float.
     */
    private Dimension2D size = new FloatDimension(0.0F, 0.0F);

    public static FloatSize empty = new FloatSize();

    public FloatSize() {
    }

    public FloatSize(float width, float height) {
        size.setSize(width, height);
    }

    public float getWidth() {
        return (float) size.getWidth();
    }

    /**
     * Dimension2D can only set both values together, so the current height is read and passed back
     * unchanged.
     */
    public void setWidth(float value) {
        size.setSize(value, size.getHeight());
    }

    public float getHeight() {
        return (float) size.getHeight();
    }

    public void setHeight(float value) {
        size.setSize(size.getWidth(), value);
    }

    @Override
    public int hashCode() {
        // Truncates each value before the XOR, e.g. (3.7, 5.2) becomes 3 ^ 5 = 6. Swapped sizes
        // share a hash, and every square size hashes to 0.
        return (int) getWidth() ^ (int) getHeight();
    }

    @Override
    public String toString() {
        // Each number is formatted with the invariant culture from CultureInfo2.
        return StringHelper.format("{{Width={0}, Height={1}}}",
                new Object[]{SingleHelper.toStringWithProvider(getWidth(), CultureInfo2.getInvariantCulture()),
                SingleHelper.toStringWithProvider(getHeight(), CultureInfo2.getInvariantCulture())});
    }

    public void copyTo(FloatSize another) {
        another.setWidth(getWidth());
        another.setHeight(getHeight());
    }

    public FloatSize copy() {
        FloatSize another = new FloatSize();
        copyTo(another);

        return another;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean hasSameSize(FloatSize another) {
        return another.getWidth() == this.getWidth()
                && another.getHeight() == this.getHeight();
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument fails here; otherwise the next check returns
        // false.
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj))
            return false;

        if (ObjectHelper.referenceEquals(this, obj))
            return true;

        if (!(obj instanceof FloatSize))
            return false;

        return hasSameSize((FloatSize) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object another) {
        // The argument must be a FloatSize, or the cast throws ClassCastException.
        copyTo((FloatSize) another);
    }
}
