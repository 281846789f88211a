package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;

/**
 * Bezier smoothing control point calculator for spline interpolation.
 */
public final class BezierSmoothing {

    /**
     * Computes Bezier control points for a sequence of vertices.
     *
     * @param vertices   ordered array of vertices.
     * @param tensionSum true to enable closed-curve wrapping.
     * @param tension    tension coefficient.
     *
     * @return array of Bezier control points (3 * segments + 1 points).
     */
    public static FloatPoint[] computeBezierControls(FloatPoint[] vertices, boolean tensionSum, float tension) {
        // An open curve of n vertices has n - 1 segments. A closed curve adds one more segment
        // from the last vertex back to the first. With 4 vertices that gives 3 segments and 10
        // control points open, or 4 segments and 13 control points closed.
        int segments = vertices.length - 1;
        if (tensionSum) {
            ++segments;
        }

        final FloatPoint[] ctrl = (FloatPoint[]) ArrayUtils.asArray(ArrayUtils.newArray(TypeHelper.elementType(FloatPoint.class), 3 * segments + 1));
        if (tensionSum) {
            // The padded array is laid out as [last, v0 .. v(n-1), v0, v1]. Every segment then has
            // one neighbour before it and two after it, so no index clamping happens on a closed
            // curve.
            final FloatPoint[] tmp = (FloatPoint[]) ArrayUtils.asArray(ArrayUtils.newArray(TypeHelper.elementType(FloatPoint.class), vertices.length + 3));
            ArrayUtils.copy(vertices, 0, tmp, 1, vertices.length);
            vertices[vertices.length - 1].copyTo(tmp[0]);
            tmp[1].copyTo(tmp[vertices.length + 1]);
            tmp[2].copyTo(tmp[vertices.length + 2]);
            vertices = tmp;
        }

        for (int i = 0; i < segments; ++i) {
            // The +1 skips the wrapped copy of the last vertex at tmp[0].
            final FloatPoint[] seg = computeSegmentControls(vertices, tensionSum ? i + 1 : i, tension);
            // Neighbouring segments share an endpoint. ctrl[3i+3] written here is overwritten by
            // the next segment's start, which is the same vertex.
            seg[0].copyTo(ctrl[3 * i]);
            seg[1].copyTo(ctrl[3 * i + 1]);
            seg[2].copyTo(ctrl[3 * i + 2]);
            seg[3].copyTo(ctrl[3 * i + 3]);
        }

        return ctrl;
    }

    /**
     * Computes four Bezier control points for a single curve segment.
     *
     * @param vertices full vertex array with wrapped endpoints.
     * @param segment  segment offset index.
     * @param tension  tension coefficient.
     *
     * @return array of 4 control points (start, two handles, end).
     */
    private static FloatPoint[] computeSegmentControls(FloatPoint[] vertices, int segment, float tension) {
        FloatPoint[] ctrl = new FloatPoint[4];

        // On the first segment of an open curve the previous neighbour is clamped to the start
        // vertex. The start tangent then becomes the one-sided difference v2 - v1.
        int i0 = segment - 1;
        if (i0 < 0) {
            i0 = 0;
        }

        final int i1 = segment;
        int i2 = segment + 1;
        int i3 = segment + 2;
        // On the last segment of an open curve the next neighbour is clamped to the end vertex,
        // for the same reason.
        if (i3 > vertices.length - 1) {
            i3 = i2;
        }

        FloatPoint startAnchor = vertices[i1].copy();
        FloatPoint endAnchor = vertices[i2].copy();
        FloatPoint tangentStart = new FloatPoint(
                tension * (vertices[i2].getX() - vertices[i0].getX()),
                tension * (vertices[i2].getY() - vertices[i0].getY()));
        FloatPoint tangentEnd = new FloatPoint(
                tension * (vertices[i3].getX() - vertices[i1].getX()),
                tension * (vertices[i3].getY() - vertices[i1].getY()));
        // handle1 = start + tangentStart / 3 and handle2 = end - tangentEnd / 3. For example, with
        // tension 0.5, v0 = (0,0) and v2 = (6,0), the tangent is (3,0) and handle1 = start +
        // (1,0).
        FloatPoint handle1 = new FloatPoint(
                (tangentStart.getX() + 3.0f * startAnchor.getX()) / 3.0f,
                (tangentStart.getY() + 3.0f * startAnchor.getY()) / 3.0f);
        FloatPoint handle2 = new FloatPoint(
                (3.0f * endAnchor.getX() - tangentEnd.getX()) / 3.0f,
                (3.0f * endAnchor.getY() - tangentEnd.getY()) / 3.0f);

        ctrl[0] = startAnchor;
        ctrl[1] = handle1;
        ctrl[2] = handle2;
        ctrl[3] = endAnchor;

        return ctrl;
    }

    private BezierSmoothing() {
    }
}
