package com.belvovio.viewer.internal.c.a.i.internal.convexhull;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

/**
 * Represents a point defined in both cartesian and polar coordinates.
 */
public class CartesianPolarPoint extends DeepCloneable {
    /**
     * Both parts belong to this instance. The getters return them directly, so changing a returned
     * object changes this point.
     */
    private final PolarCoordinate polar;
    private final Point2 cartesian;

    /**
     * Initializes a new instance of the {@link CartesianPolarPoint} class.
     */
    public CartesianPolarPoint() {
        this.polar = new PolarCoordinate();
        this.cartesian = new Point2();
    }

    /**
     * Initializes a new instance of the {@link CartesianPolarPoint} class.
     *
     * @param polar     The polar coordinate.
     * @param cartesian The cartesian coordinate.
     */
    public CartesianPolarPoint(PolarCoordinate polar, Point2 cartesian) {
        // The arguments are copied into new objects, so later changes to them do not affect this
        // point.
        this.polar = new PolarCoordinate();
        polar.copyTo(this.polar);
        this.cartesian = new Point2();
        cartesian.copyTo(this.cartesian);
    }

    /**
     * Gets the polar coordinate.
     */
    public final PolarCoordinate getPolar() {
        return this.polar;
    }

    /**
     * Gets the cartesian coordinate.
     */
    public final Point2 getCartesian() {
        return this.cartesian;
    }

    /**
     * Returns a {@link String} that represents the current {@link CartesianPolarPoint}.
     */
    @Override
    public String toString() {
        return StringHelper.format(InvokeContext.getFormatProvider(), "Cartesian={0}, Polar={1}", new Object[] { this.cartesian, this.polar });
    }

    /**
     * Copies the current coordinate object into an another object.
     */
    public void copyTo(CartesianPolarPoint destination) {
        this.polar.copyTo(destination.polar);
        this.cartesian.copyTo(destination.cartesian);
    }

    /**
     * Returns a copy of this instance.
     */
    public CartesianPolarPoint copy() {
        CartesianPolarPoint n = new CartesianPolarPoint();
        copyTo(n);
        return n;
    }

    /**
     * Equality compares both the polar and the cartesian parts by value.
     */
    private boolean valuesEqual(CartesianPolarPoint other) {
        return TypeNames.areEqual((Object) other.polar, (Object) this.polar)
                && TypeNames.areEqual((Object) other.cartesian, (Object) this.cartesian);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof CartesianPolarPoint)) {
            return false;
        }

        return valuesEqual((CartesianPolarPoint) obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Returns a value that indicates whether the values of two {@link CartesianPolarPoint} objects are equal.
     */
    public static boolean isEqual(CartesianPolarPoint objgLeft, CartesianPolarPoint objgRight) {
        // objgLeft must be non-null. A null objgRight yields false.
        return objgLeft.equals((Object) objgRight);
    }

    /**
     * Clone returns a copy built by copy().
     */
    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // obj must be a CartesianPolarPoint, or the cast throws.
        copyTo((CartesianPolarPoint) obj);
    }
}
