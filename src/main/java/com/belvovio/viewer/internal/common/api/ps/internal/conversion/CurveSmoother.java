/*
 * Turns a polyline into a cubic Bézier spline: each pair of consecutive points becomes one
 * segment, whose two inner control points come from tangents built from neighbouring points and
 * scaled by tension. smoothCurve sizes the output and pads closed curves. It then calls
 * computeSegment once per segment and stitches the four points of each segment into one flat
 * array, where consecutive segments share an endpoint.
 */
package com.belvovio.viewer.internal.common.api.ps.internal.conversion;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.common.api.ps.internal.graphics.GraphicsPointF;
import com.belvovio.viewer.internal.common.api.ps.internal.runtime.TypeHelper;

public final class CurveSmoother {

    private CurveSmoother() {
    }

    public static GraphicsPointF[] smoothCurve(GraphicsPointF[] points, boolean isClosed, float tension) {
        // Segment count: n points give n-1 segments when open and n when closed, since the closing
        // segment joins the last point back to the first.
        int pointsLen = points.length - 1;
        if (isClosed) {
            pointsLen++;
        }
        // The layout is p0,c1,c2,p1,c1,c2,p2,… so each segment takes 3 slots, plus one for the
        // final endpoint; 4 closed points give 13 slots.
        GraphicsPointF[] tempSpline = (GraphicsPointF[]) Array2.unwrap(Array2.createInstance(TypeHelper.typeOf(GraphicsPointF.class), (pointsLen * 3) + 1));
        GraphicsPointF[] p = points;
        if (isClosed) {
            // Wrap the closed curve so that every segment has neighbouring points on both sides.
            p = (GraphicsPointF[]) Array2.unwrap(Array2.createInstance(TypeHelper.typeOf(GraphicsPointF.class), p.length + 3));
            Array2.copy(points, 0, p, 1, points.length);
            // Padded layout: p[0] is the last input point, p[1..n] are the inputs, and p[n+1] and
            // p[n+2] repeat the first two.
            points[points.length - 1].copyTo(p[0]);
            p[1].copyTo(p[points.length + 1]);
            p[2].copyTo(p[points.length + 2]);
        }
        for (int i = 0; i < pointsLen; i++) {
            // Closed curves start at index 1 so that segment i can read its padded predecessor at
            // p[i].
            GraphicsPointF[] pointsOfSpline = computeSegment(p, isClosed ? i + 1 : i, tension);
            pointsOfSpline[0].copyTo(tempSpline[3 * i]);
            pointsOfSpline[1].copyTo(tempSpline[3 * i + 1]);
            pointsOfSpline[2].copyTo(tempSpline[3 * i + 2]);
            // The next iteration writes the same point into this slot as its segment start.
            pointsOfSpline[3].copyTo(tempSpline[3 * (i + 1)]);
        }
        return tempSpline;
    }

    private static GraphicsPointF[] computeSegment(GraphicsPointF[] p, int segmentIndex, float tension) {
        GraphicsPointF[] segment = new GraphicsPointF[4];
        // Open ends have no outer neighbour, so prev and i2 are clamped to the nearest valid
        // index, which shortens the end tangents.
        int prev = segmentIndex - 1;
        if (prev < 0) {
            prev = 0;
        }
        int i0 = segmentIndex;
        int i1 = segmentIndex + 1;
        int i2 = segmentIndex + 2;
        if (i2 > p.length - 1) {
            i2 = i1;
        }
        GraphicsPointF p1 = p[i0].copy();
        GraphicsPointF p2 = p[i1].copy();

        GraphicsPointF tangent1 = new GraphicsPointF(tension * (p[i1].getX() - p[prev].getX()), tension * (p[i1].getY() - p[prev].getY()));
        GraphicsPointF tangent2 = new GraphicsPointF(tension * (p[i2].getX() - p[i0].getX()), tension * (p[i2].getY() - p[i0].getY()));

        // c1 = p1 + tangent1/3 and c2 = p2 - tangent2/3; for (0,0),(3,0),(6,0) with tension 1, the
        // first segment gets tangents (3,0) and (6,0), so c1=(1,0) and c2=(1,0).
        GraphicsPointF c1 = new GraphicsPointF((tangent1.getX() + (3.0f * p1.getX())) / 3.0f, (tangent1.getY() + (3.0f * p1.getY())) / 3.0f);
        GraphicsPointF c2 = new GraphicsPointF(((3.0f * p2.getX()) - tangent2.getX()) / 3.0f, ((3.0f * p2.getY()) - tangent2.getY()) / 3.0f);

        segment[0] = p1;
        segment[1] = c1;
        segment[2] = c2;
        segment[3] = p2;
        return segment;
    }
}
