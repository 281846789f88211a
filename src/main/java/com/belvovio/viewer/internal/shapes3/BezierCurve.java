package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/**
 * Defines a Bezier curve by four points, two endpoints and two control points.
 */
class BezierCurve extends AbstractValueProvider {
    /**
     * Start point of the curve.
     */
    public PointF2 start = new PointF2();

    /**
     * First control point.
     */
    public PointF2 control1 = new PointF2();

    /**
     * Second control point.
     */
    public PointF2 control2 = new PointF2();

    /**
     * End point of the curve.
     */
    public PointF2 end = new PointF2();

    /**
     * Initializes a new instance of the {@link BezierCurve} class.
     */
    public BezierCurve() {
    }

    /**
     * Returns the distance between start and end point.
     *
     * @return The distance between start and end point.
     */
    public final double getSpan() {
        // Straight-line distance from start to end, not the length along the curve; start (0, 0)
        // and end (3, 4) give 5.
        return PointF2.subtract(end, start).length();
    }

    /**
     * Computes the point on the curve at the given value {@code x}.
     *
     * @param x The value between 0 (corresponding to the start point of the curve) and 1 (corresponding to the end point).
     * @return The point on the curve corresponding to the given value.
     */
    public final PointF2 pointAt(float x) {
        // Three interpolations between neighbouring points, then two between those results, then
        // one. With x = 0 the result is start and with x = 1 it is end. For start (0, 0), controls
        // (0, 1) and (1, 1), end (1, 0) and x = 0.5 the levels are (0, 0.5), (0.5, 1), (1, 0.5),
        // then (0.25, 0.75), (0.75, 0.75), giving (0.5, 0.75).
        PointF2 firstPoint = BoundsRange.interpolateBetween(start.copy(), control1.copy(), x).copy();

        PointF2 secondPoint = BoundsRange.interpolateBetween(control1.copy(), control2.copy(), x).copy();

        PointF2 thirdPoint = BoundsRange.interpolateBetween(control2.copy(), end.copy(), x).copy();

        PointF2 a = BoundsRange.interpolateBetween(firstPoint.copy(), secondPoint.copy(), x).copy();

        PointF2 b = BoundsRange.interpolateBetween(secondPoint.copy(), thirdPoint.copy(), x).copy();

        return BoundsRange.interpolateBetween(a.copy(), b.copy(), x);
    }

    /**
     * Copies properties values of another object of the same type to this object.
     *
     * @param other The object to copy properties values from.
     */
    public void copyFrom(BezierCurve other) {
        // Values are set into the existing points, so this curve keeps its own PointF2 instances.
        this.start.setFrom(other.start);
        this.control1.setFrom(other.control1);
        this.control2.setFrom(other.control2);
        this.end.setFrom(other.end);
    }

    /**
     * Creates new instance of the object with same properties values.
     *
     * @return New instance of the object with same properties values.
     */
    public BezierCurve copy() {
        BezierCurve dest = new BezierCurve();
        dest.copyFrom(this);
        return dest;
    }

    /**
     * Creates new instance of the object with same properties values.
     *
     * @return New instance of the object with same properties values.
     */
    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Gets the hash code for this {@link BezierCurve} object.
     *
     * @return The hash code of this {@link BezierCurve} object.
     */
    @Override
    public int hashCode() {
        // Hash covers the same four points that equals compares.
        return HashUtil.hash(start, control1, control2, end);
    }

    /**
     * Tests whether the specified {@link BezierCurve} is equivalent to this {@link BezierCurve}.
     */
    private boolean equalsCurve(BezierCurve other) {
        return ObjectUtils.equalsValue(other.start, start) &&
                ObjectUtils.equalsValue(other.control1, control1) &&
                ObjectUtils.equalsValue(other.control2, control2) &&
                ObjectUtils.equalsValue(other.end, end);
    }

    /**
     * Tests whether two {@code BezierCurve} structures are equivalent.
     *
     * @param obj The {@code BezierCurve} structure to test.
     * @return true if the {@code obj} is the same as this {@code BezierCurve}; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;

        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        // Any BezierCurve subclass instance may match, unlike the exact-type test in OutlineStyle.
        if (!(obj instanceof BezierCurve))
            return false;

        return this.equalsCurve((BezierCurve) obj);
    }

    /**
     * Returns the same as clone.
     */
    @Override
    public Object Clone() {
        return this.copy();
    }
}
