/*
 * Holds two corner points (x1, y1) and (x2, y2) as public mutable floats, where NaN marks a
 * coordinate as unset. fillMissing and isValid rely on that convention, and multiply scales all
 * four values. copyTo, copy and both clone methods produce separate instances by assigning fields,
 * and equality and hashing compare the four values.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;

class Bounds extends AbstractValueProvider {
    /**
     * This instance is shared and its fields are public and non-final, so callers must not assign
     * to its coordinates.
     */
    public static final Bounds ZERO = new Bounds(0.0f, 0.0f, 0.0f, 0.0f);
    public float x1;
    public float y1;
    public float x2;
    public float y2;

    public Bounds() {
    }

    public Bounds(PointF2 point1, PointF2 point2) {
        this.x1 = point1.X;
        this.y1 = point1.Y;
        this.x2 = point2.X;
        this.y2 = point2.Y;
    }

    public Bounds(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /**
     * Keeps each coordinate of this Bounds unless it is NaN, in which case the matching value from
     * defaultBounds is used. For example, (NaN, 2, 3, NaN) filled from (9, 9, 9, 9) gives (9, 2,
     * 3, 9). Neither input is modified.
     */
    public final Bounds fillMissing(Bounds defaultBounds) {
        return new Bounds(
                FloatUtil.isNaN(this.x1) ? defaultBounds.x1 : this.x1,
                FloatUtil.isNaN(this.y1) ? defaultBounds.y1 : this.y1,
                FloatUtil.isNaN(this.x2) ? defaultBounds.x2 : this.x2,
                FloatUtil.isNaN(this.y2) ? defaultBounds.y2 : this.y2);
    }

    public static Bounds multiply(Bounds bounds, float scale) {
        return new Bounds(
                bounds.x1 * scale,
                bounds.y1 * scale,
                bounds.x2 * scale,
                bounds.y2 * scale);
    }

    public final Vector4d toVector4d() {
        return new Vector4d(this.x1, this.y1, this.x2, this.y2);
    }

    /**
     * Returns false if any coordinate is NaN, so an all-zero Bounds from the no-argument
     * constructor counts as valid.
     */
    public final boolean isValid() {
        return !(FloatUtil.isNaN(this.x1) | FloatUtil.isNaN(this.y1)
                | FloatUtil.isNaN(this.x2) | FloatUtil.isNaN(this.y2));
    }

    @Override
    public String toString() {
        return StringUtil.format("{0} {1} {2} {3}",
                this.x1,
                this.y1,
                this.x2,
                this.y2);
    }

    public void copyTo(Bounds targetBounds) {
        targetBounds.x1 = this.x1;
        targetBounds.y1 = this.y1;
        targetBounds.x2 = this.x2;
        targetBounds.y2 = this.y2;
    }

    public Bounds copy() {
        Bounds copy = new Bounds();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Uses float ==, so a NaN coordinate never matches, not even against its own copy, while 0.0f
     * matches -0.0f.
     */
    private boolean equalsValue(Bounds other) {
        return other.x1 == this.x1 && other.y1 == this.y1 && other.x2 == this.x2 && other.y2 == this.y2;
    }

    @Override
    public int hashCode() {
        return HashUtil.hash(x1, y1, x2, y2);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        if (!(obj instanceof Bounds)) return false;
        return equalsValue((Bounds) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
