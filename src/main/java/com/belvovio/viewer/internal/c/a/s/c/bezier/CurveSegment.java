/*
 * Stores three points of a curve segment and provides value copies and value equality over them.
 * Setters copy into the segment's own FloatPoint instances, while getters return those live
 * instances. copy, clone and Clone all build a new segment and fill it through assign.
 */
package com.belvovio.viewer.internal.c.a.s.c.bezier;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/**
 * Holds the points of a bezier curve segment: the start and two control points.
 */
public class CurveSegment extends AbstractValueProvider {

    private FloatPoint start = new FloatPoint();

    public final void setStart(FloatPoint value) {
        value.copyTo(start);
    }

    private FloatPoint control1 = new FloatPoint();

    public final FloatPoint getControl1() {
        return control1;
    }

    public final void setControl1(FloatPoint value) {
        value.copyTo(control1);
    }

    private FloatPoint control2 = new FloatPoint();

    public final FloatPoint getControl2() {
        return control2;
    }

    public final void setControl2(FloatPoint value) {
        value.copyTo(control2);
    }

    /**
     * Copies this segment's points into b, not the other way round, which is why copy passes the
     * fresh segment as b.
     */
    public void assign(CurveSegment b) {
        start.copyTo(b.start);
        control1.copyTo(b.control1);
        control2.copyTo(b.control2);
    }

    public CurveSegment copy() {
        CurveSegment seg = new CurveSegment();
        assign(seg);
        return seg;
    }

    /**
     * Creates a deep copy of the current CurveSegment object.
     */
    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsPoints(CurveSegment b) {
        // Compares all three points by value through ObjectUtils.equalsValue, so two segments
        // holding equal coordinates in separate objects are equal.
        return ObjectUtils.equalsValue(b.start, this.start) && ObjectUtils.equalsValue(b.control1, this.control1)
                && ObjectUtils.equalsValue(b.control2, this.control2);
    }

    /**
     * Determines whether the specified object is equal to the current object.
     */
    @Override
    public boolean equals(Object other) {
        // Null is rejected first, then identity short-circuits, then any non-CurveSegment is
        // unequal before the points are compared.
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        if (!(other instanceof CurveSegment)) {
            return false;
        }

        return this.equalsPoints((CurveSegment) other);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
