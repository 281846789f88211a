package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;

/**
 * Represents a three-dimensional position with floating-point coordinates.
 */
class Point3D3 extends AbstractValueProvider {
    /**
     * Gets or sets the horizontal (X) coordinate of the point.
     */
    public float horizontal;

    /**
     * Gets or sets the vertical (Y) coordinate of the point.
     */
    public float vertical;

    /**
     * Gets or sets the depth (Z) coordinate of the point.
     */
    public float depth;

    /**
     * Copies the values of this point into the specified target.
     *
     * @param target The target point to copy values to.
     */
    public void copyInto(Point3D3 target) {
        target.horizontal = this.horizontal;
        target.vertical = this.vertical;
        target.depth = this.depth;
    }

    /**
     * Creates a shallow copy of this point.
     *
     * @return A new point with the same coordinate values.
     */
    public Point3D3 copy() {
        // Always creates a Point3D3, even when called on a subclass.
        Point3D3 result = new Point3D3();
        copyInto(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Determines whether the specified point has the same values as this instance.
     *
     * @param other The point to compare.
     * @return true if the values are equal; otherwise, false.
     */
    private boolean sameValues(Point3D3 other) {
        // Uses exact float ==. A NaN coordinate makes distinct instances unequal, while 0.0 and
        // -0.0 compare equal here.
        return other.horizontal == this.horizontal
                && other.vertical == this.vertical
                && other.depth == this.depth;
    }

    @Override
    public int hashCode() {
        return HashUtil.combine(this.horizontal, this.vertical, this.depth);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        // instanceof lets subclass instances compare equal by coordinates.
        if (!(obj instanceof Point3D3)) {
            return false;
        }

        return sameValues((Point3D3) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
