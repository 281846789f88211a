/*
 * Covers triangle ABC with an apex triangle A, AB, AC and a base band of two triangles reaching to
 * B and C. AB and AC are points on sides A–B and A–C, placed by using the center's coordinates as
 * fractions; contains is true in either part. The constructor also derives point U and the lines
 * B–C and AB–AC, which the tests do not read. containsPixel always returns false.
 */
package com.belvovio.viewer.internal.geometry.hittest;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.core.lib.impl.common.geometry.LayoutMath;
import com.belvovio.viewer.internal.core.lib.impl.common.geometry.LineSegment;
import lombok.val;

public class TrianglePairHitTester implements HitTester {
    private final PointF2 A;
    private final PointF2 B;
    private final PointF2 C;

    private final PointF2 AB;
    private final PointF2 AC;

    public final LineSegment _baseLine;

    public final LineSegment _ortLine;

    public final PointF2 U;

    public final boolean _span;

    public TrianglePairHitTester(PointF2 A, PointF2 B, PointF2 C, PointF2 center) {
        this.A = A;
        this.B = B;
        this.C = C;

        AB = interpolatePoint(A, B, center);
        AC = interpolatePoint(A, C, center);
        // When AB and AC nearly coincide, within 0.1, U is that point. Otherwise U is the
        // intersection of lineB and lineC, or the midpoint of AB and AC if those lines are
        // parallel.
        _span = LayoutMath.nearlyEquals(AB, AC, 0.1f);

        if (_span) {
            U = AB;
        } else {
            val lineB = new LineSegment(this.B, AB);
            val lineC = new LineSegment(this.C, AC);

            if (lineB.isParallel(lineC)) {
                // Parallel lines: take the midpoint between AB and AC.
                val x = (AB.getX() + AC.getX()) / 2;
                val y = (AB.getY() + AC.getY()) / 2;
                U = new PointF2(x, y);
            } else {
                U = lineB.intersect(lineC);
            }
        }

        _baseLine = new LineSegment(this.B, this.C);
        _ortLine = new LineSegment(AB, AC);
    }

    @Override
    public boolean contains(double x, double y) {
        return inApexTriangle(x, y) || inBaseBand(x, y);
    }

    @Override
    public boolean containsPixel(double x, double y) {
        return false;
    }

    public boolean inApexTriangle(double x, double y) {
        return LayoutMath.isInTriangle(A, AB, AC, x, y);
    }

    public boolean inBaseBand(double x, double y) {
        return LayoutMath.isInTriangle(AB, B, C, x, y) || LayoutMath.isInTriangle(AB, C, AC, x, y);
    }

    /**
     * center.x is the fraction along x and center.y the fraction along y, each clamped to 0..1.
     * For example, A(0,0), B(10,20) and center 0.5,0.25 give 5,5.
     */
    private PointF2 interpolatePoint(PointF2 a, PointF2 b, PointF2 value) {
        val val2 = new PointF2();
        val2.setX(lerp(a.getX(), b.getX(), value.getX()));
        val2.setY(lerp(a.getY(), b.getY(), value.getY()));
        return val2;
    }

    private float lerp(float a, float b, float value) {
        val ratio = Math.max(0, Math.min(value, 1));
        if (a > b)
            return a - ratio * (a - b);
        else
            return a + ratio * (b - a);
    }
}
