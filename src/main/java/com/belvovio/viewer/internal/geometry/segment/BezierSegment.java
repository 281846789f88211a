/*
 * A LineSegment that also keeps two control points. The start and end go to LineSegment, while
 * each control point is written by copyTo into a PointF2 the segment creates, so these fields are
 * never the caller's objects.
 */
package com.belvovio.viewer.internal.geometry.segment;

import com.belvovio.viewer.internal.codepages.PointF2;

public final class BezierSegment extends LineSegment {
    private final PointF2 controlPoint1;
    private final PointF2 controlPoint2;

    public BezierSegment(PointF2 start, PointF2 controlPoint1, PointF2 controlPoint2, PointF2 end) {
        super(start.copy(), end.copy());
        this.controlPoint1 = new PointF2();
        this.controlPoint2 = new PointF2();
        controlPoint1.copyTo(this.controlPoint1);
        controlPoint2.copyTo(this.controlPoint2);
    }

    public PointF2 getControlPoint1() {
        return this.controlPoint1;
    }

    public PointF2 getControlPoint2() {
        return this.controlPoint2;
    }
}
