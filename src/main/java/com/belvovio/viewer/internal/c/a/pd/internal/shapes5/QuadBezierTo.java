/*
 * Appends a quadratic Bezier curve from the render state's current point, with the first stored
 * point as the control point and the second as the end point. The points are scaled by the state
 * each time, and the end point becomes the new current point.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes5;

import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

public class QuadBezierTo implements PathSegment {

    /**
     * Null entries become the origin point. When the array is shorter than two, the missing points
     * stay null.
     */
    public QuadBezierTo(PointValue[] pts) {
        if (pts.length > 0) {
            this.setFirstPoint(pts[0] != null ? pts[0] : new PointValue());
        }
        if (pts.length > 1) {
            this.setSecondPoint(pts[1] != null ? pts[1] : new PointValue());
        }
    }

    private PointValue firstPoint;
    private PointValue secondPoint;

    public void appendTo(RenderState state, PathFigure2 path) {

        // Both points are evaluated and scaled by the state and then copied.
        final PointF2 ptA = state.toPoint(this.getFirstPoint()).copy();
        final PointF2 ptB = state.toPoint(this.getSecondPoint()).copy();

        // The curve starts at a snapshot of the current point, so it continues from the previous
        // segment's end.
        final BezierSegment bezierTo =
                new BezierSegment(state.getCurrentPoint().copy(), ptA, ptB);
        path.addSegment(bezierTo);

        // The end point becomes the current point for the next segment.
        state.setCurrentPoint(ptB.copy());
    }


    public PointValue getFirstPoint() {
        return firstPoint;
    }

    public void setFirstPoint(PointValue value) {
        this.firstPoint = value;
    }


    public PointValue getSecondPoint() {
        return secondPoint;
    }

    public void setSecondPoint(PointValue value) {
        secondPoint = value;
    }

}
