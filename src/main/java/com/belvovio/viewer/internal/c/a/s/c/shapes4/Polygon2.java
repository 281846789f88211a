/*
 * Splits a triangle A, B, C with a cut between a point on side AB and a point on side AC, and
 * answers whether a point falls in the triangle at A or in the piece between the cut and BC. The
 * cut points come from per-axis ratios clamped to [0, 1]. The far piece is tested as two triangles
 * that share the cut point on AB. The constructor also fixes an apex where the lines from B and
 * from C through the cut points meet, plus lines for side BC and for the cut.
 */
package com.belvovio.viewer.internal.c.a.s.c.shapes4;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;
import com.belvovio.viewer.internal.svg.geometry.Line2D2;

public class Polygon2 implements Region {
    private final FloatPoint vertexA;
    private final FloatPoint vertexB;
    private final FloatPoint vertexC;
    private final FloatPoint pointAB;
    private final FloatPoint pointAC;

    public final boolean coincident;
    public final FloatPoint apex;
    public final Line2D2 edgeBC;
    public final Line2D2 edgeMid;

    public Polygon2(FloatPoint a, FloatPoint b, FloatPoint c, FloatPoint ratio) {
        vertexA = a;
        vertexB = b;
        vertexC = c;
        // ratio.x drives only the x coordinate and ratio.y only the y coordinate, so in general
        // the cut points lie on the sides only when both components are equal.
        pointAB = lerpPoint(a, b, ratio);
        pointAC = lerpPoint(a, c, ratio);
        // Cut points within a 0.1 tolerance of each other, such as both at A when ratio is (0, 0),
        // are taken as one point and become the apex directly.
        coincident = GeometryUtils.nearlyEqual(pointAB, pointAC, 0.1f);
        if (coincident) {
            apex = pointAB;
        } else {
            Line2D2 normalB = new Line2D2(vertexB, pointAB);
            Line2D2 normalC = new Line2D2(vertexC, pointAC);

            // Parallel lines have no intersection, so the apex falls back to the midpoint of the
            // two cut points.
            if (normalB.isParallel(normalC)) {
                float x = (pointAB.getX() + pointAC.getX()) / 2f;
                float y = (pointAB.getY() + pointAC.getY()) / 2f;
                apex = new FloatPoint(x, y);
            } else {
                apex = normalB.intersect(normalC);
            }
        }
        edgeBC = new Line2D2(vertexB, vertexC);
        edgeMid = new Line2D2(pointAB, pointAC);
    }

    @Override
    public boolean contains(double px, double py) {
        return inFirstTriangle(px, py) || inSplitTriangles(px, py);
    }

    @Override
    public boolean containsApprox(double px, double py) {
        return false;
    }

    public boolean inFirstTriangle(double px, double py) {
        return GeometryUtils.isInsideTriangle(vertexA, pointAB, pointAC, px, py);
    }

    public boolean inSplitTriangles(double px, double py) {
        return GeometryUtils.isInsideTriangle(pointAB, vertexB, vertexC, px, py) || GeometryUtils.isInsideTriangle(pointAB, vertexC, pointAC, px, py);
    }

    private FloatPoint lerpPoint(FloatPoint a, FloatPoint b, FloatPoint rate) {
        FloatPoint p = new FloatPoint();
        p.setX(lerp(a.getX(), b.getX(), rate.getX()));
        p.setY(lerp(a.getY(), b.getY(), rate.getY()));

        return p;
    }

    // Interpolates between the two values with the factor clamped to [0, 1]
    private float lerp(float from, float to, float by) {
        by = Math.max(0, Math.min(by, 1));
        // Example: from 10, to 0, by 0.25 gives 10 - 0.25 * 10 = 7.5; a by of 1.5 is first clamped
        // to 1, giving 0.
        if (from > to)
            return from - by * (from - to);
        else
            return from + by * (to - from);
    }
}
