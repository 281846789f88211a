package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.units.HashUtil;

/**
 * A mutable point with double coordinates. Equality compares both coordinates exactly.
 */
class DoublePoint extends AbstractValueProvider {
   private double fidx;
   private double fidy;

    /**
     Returns the X-coordinate of this {@link DoublePoint}.

     @return The X-coordinate of this {@link DoublePoint}.
     */
    public final double getX() {
        return fidx;
    }

    /**
     Returns the Y-coordinate of this {@link DoublePoint}.

     @return The Y-coordinate of this {@link DoublePoint}.
     */
    public final double getY() {
        return fidy;
    }

    /**
     Creates a new {@link DoublePoint} instance with the X and Y coordinates set to 0.
     */
    public DoublePoint() {
    }

    /**
     Creates a new {@link DoublePoint} instance with the specified X and Y coordinates.

     @param x Specifies the X-coordinate of the point.
     @param y Specifies the Y-coordinate of the point.
     */
    public DoublePoint(double x, double y) {
        fidx = x;
        fidy = y;
    }

    /**
     Creates a human-readable string that represents this {@link DoublePoint}.

     @return A human-readable string that represents this {@link DoublePoint}.
     */
    @Override
    public String toString() {
        // At most one decimal is shown, for example (2, 0.5) gives "X = 2 Y = 0.5".
        return StringUtil.format("X = {0:0.#} Y = {1:0.#}", fidx, fidy);
    }

    /**
     Converts {@link DoublePoint} to a {@link FloatPoint}.

     @param point The point to convert.

     @return The result of the conversion.
     */
    public static FloatPoint toFloatPoint(DoublePoint point) {
        // Narrowing to float can lose precision for large or finely fractional values.
        return new FloatPoint((float) point.fidx, (float) point.fidy);
    }

    /**
     Converts a {@link FloatPoint} to a {@link DoublePoint}.

     @param point The {@link FloatPoint} to convert.

     @return The result of the conversion.
     */
    public static DoublePoint fromFloatPoint(FloatPoint point) {
        return new DoublePoint(point.getX(), point.getY());
    }

    /**
     Subtracts two {@link DoublePoint} and returns the difference as a {@link LayoutPoint}.

     @param left The first point.
     @param right The second point.

     @return The difference between left and right.
     */
    public static LayoutPoint subtract(DoublePoint left, DoublePoint right) {
        // Computes left minus right, for example (3, 5) minus (1, 2) gives (2, 3).
        return new LayoutPoint(left.getX()-right.getX(), left.getY()-right.getY());
    }

    /**
     * Overwrites the target's coordinates in place.
     */
    public void copyTo(DoublePoint target) {
        target.fidx = fidx;
        target.fidy = fidy;
    }

    public DoublePoint copy() {
        DoublePoint point = new DoublePoint();
        copyTo(point);
        return point;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsPoint(DoublePoint point) {
        // Exact == comparison, so a NaN coordinate never matches another point's coordinate.
        return point.fidx == fidx && point.fidy == fidy;
    }

    @Override
    public int hashCode() {
        return HashUtil.hash(fidx, fidy);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof DoublePoint)) {
            return false;
        }
        return equalsPoint((DoublePoint)obj);
    }

    /**
     * Behaves like clone(): both return an independent copy.
     */
    @Override
    public Object Clone() {
        return copy();
    }
}
