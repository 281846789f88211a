package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * This structure represents a point x,y.
 */
public class Point2 extends AbstractValueProvider {
    private double x;
    private double y;

    public final double getX() {
        return x;
    }

    public final double getY() {
        return y;
    }

    /**
     * Creates a point with the given coordinates.
     *
     * @param x the x coordinate, must not be NaN
     * @param y the y coordinate, must not be NaN
     */
    public Point2(double x, double y) {
        // NaN is rejected because equalsPoint compares with ==, and NaN is never equal to itself.
        if (DoubleHelper.isNaN(x)) {
            throw new ArgumentOutOfRangeException("x");
        }
        if (DoubleHelper.isNaN(y)) {
            throw new ArgumentOutOfRangeException("y");
        }
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        // Each coordinate is shown with at most one decimal.
        return StringUtil.format("X = {0:0.#} Y = {1:0.#}", x, y);
    }

    @Override
    public int hashCode() {
        // Constant, so equal points always share a hash, and the hash stays valid after copyTo
        // changes the coordinates.
        return 23454;
    }

    /**
     * Creates a point at the origin.
     */
    public Point2() {
        x = 0;
        y = 0;
    }


    /**
     * Writes the fields directly, without the NaN check; the source is never NaN, so none is
     * introduced.
     */
    public void copyTo(Point2 p) {
        p.x = x;
        p.y = y;
    }

    public Point2 copy() {
        Point2 p = new Point2();
        copyTo(p);
        return p;
    }

    @Override
    public Object clone() {
        return copy();
    }


    private boolean equalsPoint(Point2 other) {
        // Exact comparison with no tolerance; 0.0 and -0.0 compare equal.
        return other.x == this.x && other.y == this.y;
    }

    /**
     * Determine whether the specified Object is equal to the current Object.
     *
     * @param obj The Object to compare with the current Object.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof Point2)) {
            return false;
        }

        return equalsPoint((Point2) obj);
    }


    @Override
    public Object Clone() {
        return copy();
    }
}
