/*
 * A two-component double vector with length, dot product, normalization and a 90-degree
 * perpendicular, plus static add, multiply and divide helpers that each return a new instance.
 * Equality compares the components exactly, and copy, clone and Clone all build a fresh point
 * through copyTo.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.InvalidOperationException2;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class LayoutPoint extends AbstractValueProvider {
    private double x;
    private double y;

    public LayoutPoint() {
    }

    public final double getX() {
        return this.x;
    }

    public final double getY() {
        return this.y;
    }

    /**
     * Euclidean length, so (3, 4) gives 5.
     */
    public final double getLength() {
        return MathUtils.sqrt(this.y * this.y + this.x * this.x);
    }

    /**
     * Swaps the components and negates the new x: (3, 4) becomes (-4, 3), whose dot product with
     * the original is 0.
     */
    public final LayoutPoint perpendicular() {
        return new LayoutPoint(-this.y, this.x);
    }

    public LayoutPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * A length below 1e-6 throws rather than dividing by a near-zero value; otherwise (3, 4)
     * becomes (0.6, 0.8).
     */
    public final LayoutPoint normalize() {
        if (this.getLength() < 1.0E-6D) {
            throw new InvalidOperationException2();
        } else {
            return divide(this, this.getLength());
        }
    }

    public final double dot(LayoutPoint other) {
        return this.x * other.x + this.y * other.y;
    }

    @Override
    public String toString() {
        return StringUtil.format("Dx = {0:0.0} Dy = {1:0.0}", Double.valueOf(this.x),
                Double.valueOf(this.y));
    }

    public static LayoutPoint multiply(LayoutPoint point, double factor) {
        return new LayoutPoint(point.x * factor, point.y * factor);
    }

    public static LayoutPoint divide(LayoutPoint point, double divisor) {
        return new LayoutPoint(point.x / divisor, point.y / divisor);
    }

    public static LayoutPoint add(LayoutPoint first, LayoutPoint second) {
        return new LayoutPoint(first.x + second.x, first.y + second.y);
    }

    /**
     * Writes straight into target's fields, so target is changed in place.
     */
    public void copyTo(LayoutPoint target) {
        target.x = this.x;
        target.y = this.y;
    }

    public LayoutPoint copy() {
        LayoutPoint result = new LayoutPoint();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Uses ==, so 0.0 and -0.0 compare equal and a NaN component never matches.
     */
    private boolean equalsPoint(LayoutPoint other) {
        return other.x == this.x && other.y == this.y;
    }

    @Override
    public int hashCode() {
        return HashUtil.combine(this.x, this.y);
    }

    @Override
    public boolean equals(Object obj) {
        // Null is rejected first, then the same reference returns true before the type check.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        } else {
            return !(obj instanceof LayoutPoint) ? false : this.equalsPoint((LayoutPoint) obj);
        }
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
