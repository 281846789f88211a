package com.belvovio.viewer.internal.c.a.i.internal.convexhull;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Represents a polar coordinate.
 */
public class PolarCoordinate extends DeepCloneable {
    /**
     * toPolar fills angle in degrees and radius in pixels.
     */
    private double radius;
    private double angle;

    /**
     * Initializes a new instance of the {@link PolarCoordinate} class.
     */
    public PolarCoordinate() {
        this.radius = 0.0d;
        this.angle = 0.0d;
    }

    /**
     * Initializes a new instance of the {@link PolarCoordinate} class.
     *
     * @param angle  The angle.
     * @param radius The radius.
     */
    public PolarCoordinate(double angle, double radius) {
        // The constructor takes angle first and radius second, which is the opposite of the field
        // order.
        this.angle = angle;
        this.radius = radius;
    }

    /**
     * Gets the radius.
     */
    public final double getRadius() {
        return this.radius;
    }

    /**
     * Gets the angle.
     */
    public final double getAngle() {
        return this.angle;
    }

    /**
     * Returns a {@link String} that represents the current {@link PolarCoordinate}.
     */
    @Override
    public String toString() {
        return StringHelper.concat(new String[] { "{", StringHelper.format("A={0:F2}, R={1:F2}", new Object[] { this.angle, this.radius }), "}" });
    }

    /**
     * Copies the current coordinate object into an another object.
     */
    public void copyTo(PolarCoordinate destination) {
        // Fields are written into destination, which must be non-null.
        destination.radius = this.radius;
        destination.angle = this.angle;
    }

    /**
     * Returns a copy of this instance.
     */
    public PolarCoordinate copy() {
        PolarCoordinate n = new PolarCoordinate();
        copyTo(n);
        return n;
    }

    private boolean valuesEqual(PolarCoordinate other) {
        // This is an exact double comparison with no tolerance, unlike the hull's angle check, and
        // NaN never matches.
        return other.radius == this.radius && other.angle == this.angle;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof PolarCoordinate)) {
            return false;
        }

        return valuesEqual((PolarCoordinate) obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Returns a value that indicates whether the values of two {@link PolarCoordinate} objects are equal.
     */
    public static boolean isEqual(PolarCoordinate objgLeft, PolarCoordinate objgRight) {
        // objgLeft must be non-null. A null objgRight yields false.
        return objgLeft.equals((Object) objgRight);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // obj must be a PolarCoordinate, or the cast throws.
        copyTo((PolarCoordinate) obj);
    }
}
