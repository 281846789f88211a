/*
 * Mutable knot record for CubicSpline, holding x, y, the slope and the second and third
 * derivatives at that knot. build fills the fields, and interpolate copies a knot out before
 * evaluating it. copy, clone, Clone and CloneTo all go through copyTo, which copies the five
 * fields one by one. equals compares the same five fields.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psd2;

import com.belvovio.viewer.internal.c.a.ps.internal.runtime.CloneableBase;

class SplinePoint extends CloneableBase implements Cloneable {
    /**
     * Point's Y value
     */
    private double y;

    /**
     * Point's slope value
     */
    private double slope;

    /**
     * Interpolated second derivative
     */
    private double secondDerivative;

    /**
     * Interpolated third derivative
     */
    private double thirdDerivative;

    /**
     * Point's X value
     */
    private double x;

    /**
     * All fields start at 0.0.
     */
    public SplinePoint() {
    }

    /**
     * Overwrites every field of target, which must be non-null.
     */
    public void copyTo(SplinePoint target) {
        target.y = y;
        target.slope = slope;
        target.secondDerivative = secondDerivative;
        target.thirdDerivative = thirdDerivative;
        target.x = x;
    }

    public SplinePoint copy() {
        SplinePoint instance = new SplinePoint();
        copyTo(instance);
        return instance;
    }

    @Override
    public java.lang.Object clone() {
        return copy();
    }

    private boolean equalsPoint(SplinePoint point) {
        // Uses exact == on doubles, so values that differ only by rounding make two points
        // unequal.
        return (point.y == y) && (point.slope == slope) && (point.secondDerivative == secondDerivative) && (point.thirdDerivative == thirdDerivative) && (point.x == x);
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }

        if (!(that instanceof SplinePoint)) {
            return false;
        }

        return equalsPoint((SplinePoint) that);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Calls pt1.equals, so pt1 must be non-null; a null pt2 gives false.
     */
    public static boolean areEqual(SplinePoint pt1, SplinePoint pt2) {
        return pt1.equals(pt2);
    }

    public double getY() {
        return y;
    }

    public void setY(double value) {
        y = value;
    }

    public double getSlope() {
        return slope;
    }

    public void setSlope(double value) {
        slope = value;
    }

    public double getSecondDerivative() {
        return secondDerivative;
    }

    public void setSecondDerivative(double value) {
        secondDerivative = value;
    }

    public double getThirdDerivative() {
        return thirdDerivative;
    }

    public void setThirdDerivative(double value) {
        thirdDerivative = value;
    }

    public double getX() {
        return x;
    }

    public void setX(double value) {
        x = value;
    }

    @Override
    public java.lang.Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(java.lang.Object dstObj) {
        // dstObj must be a SplinePoint, otherwise the cast throws ClassCastException.
        this.copyTo((SplinePoint) dstObj);
    }
}
