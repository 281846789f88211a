/*
 * Turns a polyline into a chain of cubic Bezier segments. smoothCurvePoints pads the input when
 * the curve is closed, asks computeBezierSegment for one four-point segment per pair of
 * neighbouring points, and packs them into one array where each segment's end point is the next
 * one's start. Control points come from the neighbours on either side of a segment, scaled by
 * tension.
 */
package com.belvovio.viewer.internal.drawing4;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

/**
 * Smoothen a series of points.
 */
public final class CurveSmoother {
    public static FloatPoint[] smoothCurvePoints(final FloatPoint[] source, boolean isClosed, final float tension) {
        // There is one segment per gap between points, plus a closing segment when the curve is
        // closed, and the result holds 3 points per segment plus the final end point. For 4 open
        // points beta is 3 and rc has 10 entries; closed, beta is 4 and rc has 13.
        int beta = source.length - 1 + (isClosed ? 1 : 0);
        FloatPoint[] rc = (FloatPoint[]) Array2.toArray(Array2.createArray(
                TypeHelper.typeOf(FloatPoint.class), beta * 3 + 1));

        FloatPoint[] points = null;
        if (isClosed) {
            // The padded array wraps the curve so every segment has a neighbour on both sides:
            // source s0..s3 becomes [s3, s0, s1, s2, s3, s0, s1].
            points = (FloatPoint[]) Array2.toArray(Array2.createArray(
                    TypeHelper.typeOf(FloatPoint.class), source.length + 3));
            Array2.copy(source, 0, points, 1, source.length);
            FloatPoint temp = source[source.length - 1];
            temp.copyTo(points[0]);
            temp = points[1];
            temp.copyTo(points[source.length + 1]);
            temp = points[2];
            temp.copyTo(points[source.length + 2]);
        } else
            points = source;

        for (int i = 0; i < beta; i++) {
            // Closed curves start at index 1 to skip the leading pad point. Segment i writes
            // rc[3i] to rc[3i+3], so its end point shares a slot with the next segment's start
            // point.
            FloatPoint[] bs = computeBezierSegment(points, isClosed ? i + 1 : i, tension);
            bs[0].copyTo(rc[i * 3]);
            bs[1].copyTo(rc[i * 3 + 1]);
            bs[2].copyTo(rc[i * 3 + 2]);
            bs[3].copyTo(rc[i * 3 + 3]);
        }
        return rc;
    }

    private static FloatPoint[] computeBezierSegment(FloatPoint[] points, int segIdx, float tension) {
        FloatPoint[] segment = new FloatPoint[4];

        // Get the indices
        int p0Idx = segIdx - 1;
        // At the ends of an open curve the missing neighbour is replaced by a point of the segment
        // itself, so the tangent there is built only from points that exist.
        if (p0Idx < 0)
            p0Idx = 0;

        int p1Idx = segIdx;
        int p2Idx = segIdx + 1;

        int p3Idx = segIdx + 2;
        if (p3Idx > points.length - 1)
            p3Idx = p2Idx;

        FloatPoint p1Value = points[p1Idx].copy();
        FloatPoint p2Value = points[p2Idx].copy();
        FloatPoint control1 = new FloatPoint(tension * (points[p2Idx].getX() - points[p0Idx].getX()),
                tension * (points[p2Idx].getY() - points[p0Idx].getY()));

        FloatPoint control2 = new FloatPoint(tension * (points[p3Idx].getX() - points[p1Idx].getX()),
                tension * (points[p3Idx].getY() - points[p1Idx].getY()));

        // Each inner control point sits a third of the scaled tangent away from its end point.
        // With tension 0.5, p0 (0,0), p1 (3,0) and p2 (6,0), control1 is (3,0) and this point is
        // (4,0); tension 0 makes both controls equal the end points, giving straight lines.
        FloatPoint p1BezierControl = new FloatPoint((control1.getX() + 3 * p1Value.getX()) / 3.0f,
                (control1.getY() + 3 * p1Value.getY()) / 3.0f);

        FloatPoint p2BezierControl = new FloatPoint((3 * p2Value.getX() - control2.getX()) / 3.0f,
                (3 * p2Value.getY() - control2.getY()) / 3.0f);

        segment[0] = p1Value;
        segment[1] = p1BezierControl;
        segment[2] = p2BezierControl;
        segment[3] = p2Value;
        return segment;
    }


    private CurveSmoother() {
        // no instances
    }
}
