/*
 * Holds one triangular cell with corners A, B, C and two colors, and answers hit tests on it. The
 * constructor traces the triangle into a GraphicsPath that contains() queries, and precomputes
 * medians, median lengths and edge lines from the same vertices. isEdge() rejects exact hits on B
 * and C, then tries edges BC, AB and AC through isNearEdge(), which compares the point's distance
 * to the edge line with a tolerance scaled to the edge length.
 */
package com.belvovio.viewer.internal.c.a.i.internal.region;

import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.geometry.Geometry3;
import com.belvovio.viewer.internal.c.a.i.internal.geometry.Line;

/// <summary>
/// Represents a patch in a patch grid.
/// </summary>
public class Patch extends Region {
    private GraphicsPath region;
    public FloatPoint vertexA;
    public FloatPoint vertexB;
    public FloatPoint vertexC;
    public Color2 startColor;
    public Color2 endColor;
    public Line medianA;
    public Line medianB;
    public Line medianC;
    public double medianLengthA;
    public double medianLengthB;
    public double medianLengthC;
    public Line edgeAB;
    public Line edgeAC;
    public Line edgeBC;
    /**
     * Divisor for that tolerance: a match must lie within one thousandth of the edge's length.
     */
    private static final float DistRelativeEpsilon = 1000;

    public Patch(FloatPoint vertexA, FloatPoint vertexB, FloatPoint vertexC, Color2 startColor, Color2 endColor) {
        GraphicsPath region = new GraphicsPath();
        region.addLine(vertexA, vertexB);
        region.addLine(vertexB, vertexC);
        region.addLine(vertexC, vertexA);

        this.region = region;
        this.vertexA = vertexA;
        this.vertexB = vertexB;
        this.vertexC = vertexC;
        this.startColor = startColor;
        this.endColor = endColor;

        // Each median joins a vertex to the midpoint of the opposite side; the lengths below
        // measure the same two points.
        medianA = new Line(this.vertexA, Geometry3.midpoint(this.vertexB, this.vertexC));
        medianB = new Line(this.vertexB, Geometry3.midpoint(this.vertexA, this.vertexC));
        medianC = new Line(this.vertexC, Geometry3.midpoint(this.vertexA, this.vertexB));

        medianLengthA = Geometry3.distance(this.vertexA, Geometry3.midpoint(this.vertexB, this.vertexC));
        medianLengthB = Geometry3.distance(this.vertexB, Geometry3.midpoint(this.vertexA, this.vertexC));
        medianLengthC = Geometry3.distance(this.vertexC, Geometry3.midpoint(this.vertexA, this.vertexB));

        edgeAB = new Line(this.vertexA, this.vertexB);
        edgeAC = new Line(this.vertexA, this.vertexC);
        edgeBC = new Line(this.vertexB, this.vertexC);
    }

    @Override
    public boolean contains(double x, double y) {
        return region.contains(x, y);
    }

    @Override
    public boolean isEdge(double x, double y) {
        // Exact hits on B or C return false before any edge test.
        if (x == this.vertexB.getX() && y == this.vertexB.getY()) {
            return false;
        }

        if (x == this.vertexC.getX() && y == this.vertexC.getY()) {
            return false;
        }

        if (isNearEdge(x, y, this.edgeBC, this.vertexB, this.vertexC)) {
            return true;
        }

        if (isNearEdge(x, y, this.edgeAB, this.vertexA, this.vertexB)) {
            return true;
        }

        if (isNearEdge(x, y, this.edgeAC, this.vertexA, this.vertexC)) {
            return true;
        }

        return false;
    }

    private boolean isNearEdge(double x, double y,
                               Line edge,
                               FloatPoint a,
                               FloatPoint b) {
        // Vertical and horizontal edges never match, so points on them are not reported as edge
        // points.
        if (edge.isVertical() || edge.isHorizontal()) {
            return false;
        }

        // Points outside the box spanned by a and b are rejected before any distance is measured.
        if (!inBounds(x, y, a, b)) {
            return false;
        }

        // tolerance relative to the edge length
        double epsilon = Geometry3.distance(a, b) / DistRelativeEpsilon;
        double distance = edge.distanceTo(new FloatPoint((float) x, (float) y));
        // An edge 50 units long gives a tolerance of 0.05.
        return distance <= epsilon;
    }

    private boolean inBounds(double x, double y, FloatPoint a, FloatPoint b) {
        // Inclusive checks in both orders of a and b, so edge direction does not matter.
        return ((a.getX() <= x && x <= b.getX()) || (b.getX() <= x && x <= a.getX())) &&
                ((a.getY() <= y && y <= b.getY()) || (b.getY() <= y && y <= a.getY()));
    }
}
