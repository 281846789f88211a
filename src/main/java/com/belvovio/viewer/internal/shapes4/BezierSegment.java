/*
 * Stores the four control points of a cubic Bezier curve as point objects owned by the segment.
 * Setters and copyTo write values into those existing objects rather than replacing them, so a
 * reference from a getter stays bound to this segment. A three-point constructor turns a quadratic
 * curve into the same cubic. Equality compares all four points by value, and both clone methods
 * return a deep copy.
 */
package com.belvovio.viewer.internal.shapes4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.core.graphics.toolkit.base.reflection.Container2;

public class BezierSegment extends Container2 {

    private FloatPoint start = new FloatPoint();
    private FloatPoint control1 = new FloatPoint();
    private FloatPoint control2 = new FloatPoint();
    private FloatPoint end = new FloatPoint();

    public BezierSegment() {
    }

    /**
     * Quadratic-to-cubic degree elevation: each cubic control point lies two thirds of the way
     * from its end point toward the quadratic control point.
     */
    public BezierSegment(FloatPoint start, FloatPoint quadraticControl, FloatPoint end) {
        start.copyTo(this.start);
        this.control1 = new FloatPoint(blendOneThird(start.getX(), quadraticControl.getX()),
                blendOneThird(start.getY(), quadraticControl.getY()));
        this.control2 = new FloatPoint(blendOneThird(end.getX(), quadraticControl.getX()),
                blendOneThird(end.getY(), quadraticControl.getY()));
        end.copyTo(this.end);
    }

    // Cubic control point derived from a quadratic one.
    private static float blendOneThird(float point1, float point2) {
        // Example: start (0,0) and quadratic control (3,6) give control1 ((0+6)/3, (0+12)/3) =
        // (2,4); end (9,0) with the same control gives control2 (5,4).
        return (point1 + 2.0f * point2) / 3.0f;
    }

    /**
     * Returns the live point; mutating it moves this segment's start.
     */
    public FloatPoint getStart() {
        return this.start;
    }

    public void copyStart(FloatPoint newStart) {
        newStart.copyTo(this.start);
    }

    public FloatPoint getControl1() {
        return this.control1;
    }

    public void copyControl1(FloatPoint newControl1) {
        newControl1.copyTo(this.control1);
    }

    public FloatPoint getControl2() {
        return this.control2;
    }

    public void copyControl2(FloatPoint newControl2) {
        newControl2.copyTo(this.control2);
    }

    public FloatPoint getEnd() {
        return this.end;
    }

    public void copyEnd(FloatPoint newEnd) {
        newEnd.copyTo(this.end);
    }

    /**
     * Copies values point by point into destination's own objects, so the two segments never share
     * a FloatPoint.
     */
    public void copyTo(BezierSegment destination) {
        this.start.copyTo(destination.start);
        this.control1.copyTo(destination.control1);
        this.control2.copyTo(destination.control2);
        this.end.copyTo(destination.end);
    }

    public BezierSegment copy() {
        BezierSegment destination = new BezierSegment();
        this.copyTo(destination);
        return destination;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsSegment(BezierSegment other) {
        // All four points must match by value; object identity of the points is not required.
        return ObjectUtils.equalsValue(other.start, this.start) && ObjectUtils.equalsValue(other.control1, this.control1) && ObjectUtils.equalsValue(other.control2, this.control2) && ObjectUtils.equalsValue(other.end, this.end);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        // Returns false for null before the identity and type checks.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof BezierSegment)) {
            return false;
        }
        return this.equalsSegment((BezierSegment) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
