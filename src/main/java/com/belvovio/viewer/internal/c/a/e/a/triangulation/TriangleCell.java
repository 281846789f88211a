/*
 * Models one triangle used for gradient fills. The constructor stores the vertices and two colors,
 * then builds a closed boundary path, the three edge segments, and a segment from each vertex to
 * the midpoint of the opposite side, along with the lengths of those segments. The two ShapeRegion
 * checks then read that stored state: containsPoint defers to the path, while isOnBoundary tests
 * the edge segments using a tolerance scaled to each edge's length.
 */
package com.belvovio.viewer.internal.c.a.e.a.triangulation;

import com.belvovio.viewer.internal.engine.common.rendering.drawing.geometry.GeometryMath;
import com.belvovio.viewer.internal.engine.common.rendering.drawing.geometry.LineSegment;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;

public class TriangleCell extends ShapeRegion {
    /**
     * Vertex A.
     */
    public FloatPoint vertexA;

    /**
     * Vertex B.
     */
    public FloatPoint vertexB;

    /**
     * Vertex C.
     */
    public FloatPoint vertexC;

    /*
     * Edge AB.
     */
    public LineSegment edgeAB;

    /**
     * Edge AC.
     */
    public LineSegment edgeAC;

    /**
     * Edge BC.
     */
    public LineSegment edgeBC;

    /**
     * Altitude of A.
     */
    public LineSegment altitudeA;

    /**
     * Altitude of B.
     */
    public LineSegment altitudeB;

    /**
     * Altitude of C.
     */
    public LineSegment altitudeC;

    /**
     * Length of altitude A.
     */
    public double lengthA;

    /**
     * Length of altitude B.
     */
    public double lengthB;

    /**
     * Length of altitude C.
     */
    public double lengthC;

    /**
     * Computed triangle can hold individual X and Y colors.
     */
    public ArgbColor wrapX;

    /**
     * Computed triangle can hold individual X and Y colors.
     **/
    public ArgbColor wrapY;

    /**
     * Closed path A→B→C→A. Only containsPoint reads it.
     */
    private VectorPath boundary;

    /**
     * Initializes cell with arguments and calculates altitudes for A, B, C.
     */
    public TriangleCell(FloatPoint a, FloatPoint b, FloatPoint c, ArgbColor colorX, ArgbColor colorY) {
        VectorPath polygon = new VectorPath();
        polygon.addLineSegment(a, b);
        polygon.addLineSegment(b, c);
        polygon.addLineSegment(c, a);
        boundary = polygon;

        vertexA = a;
        vertexB = b;
        vertexC = c;

        wrapX = colorX;
        wrapY = colorY;

        // Each of these segments runs from a vertex to the midpoint of the opposite side. For
        // example, A=(0,0), B=(4,0), C=(0,4) gives altitudeA ending at (2,2).
        altitudeA = new LineSegment(vertexA, GeometryMath.midpoint(vertexB, vertexC));
        altitudeB = new LineSegment(vertexB, GeometryMath.midpoint(vertexA, vertexC));
        altitudeC = new LineSegment(vertexC, GeometryMath.midpoint(vertexA, vertexB));

        // The lengths recompute the same midpoints. With the example above, lengthA is sqrt(8),
        // about 2.83.
        lengthA = GeometryMath.distance(vertexA,
                GeometryMath.midpoint(vertexB, vertexC));
        lengthB = GeometryMath.distance(vertexB,
                GeometryMath.midpoint(vertexA, vertexC));
        lengthC = GeometryMath.distance(vertexC,
                GeometryMath.midpoint(vertexA, vertexB));

        edgeAB = new LineSegment(vertexA, vertexB);
        edgeAC = new LineSegment(vertexA, vertexC);
        edgeBC = new LineSegment(vertexB, vertexC);
    }

    @Override
    public boolean containsPoint(double x, double y) {
        return boundary.contains(x, y);
    }

    @Override
    public boolean isOnBoundary(double x, double y) {
        // Points exactly at B or C are always reported as off the boundary. A is not excluded here
        // and falls through to the edge tests.
        if (x == vertexB.getX() && y == vertexB.getY()) return false;
        if (x == vertexC.getX() && y == vertexC.getY()) return false;

        // Edges are tried in the order BC, AB, AC, and the first hit returns true.
        if (isOnEdgeSegment(x, y, edgeBC, vertexB, vertexC)) return true;
        if (isOnEdgeSegment(x, y, edgeAB, vertexA, vertexB)) return true;
        if (isOnEdgeSegment(x, y, edgeAC, vertexA, vertexC)) return true;

        return false;
    }

    private boolean isOnEdgeSegment(double x, double y, LineSegment edge, FloatPoint start, FloatPoint end) {
        // Vertical and horizontal edges are skipped, so a point lying on an axis-aligned edge gets
        // false from this helper.
        if (!edge.isVertical() && !edge.isHorizontal()) {
            if (isWithinSegment(x, y, start, end)) {
                // The tolerance is one thousandth of the edge length, so an edge 500 units long
                // accepts points within 0.5 of its line.
                double maxError = GeometryMath.distance(start, end) / 1000;
                // The coordinates are narrowed to float before the distance is measured.
                if (edge.distanceTo(new FloatPoint((float) x, (float) y)) <= maxError) return true;
            }
        }
        return false;
    }

    /**
     * Inclusive bounding-box test of the segment that accepts either endpoint order on each axis.
     * It keeps the distance test from matching points on the line's extension beyond the
     * endpoints.
     */
    private boolean isWithinSegment(double x, double y, FloatPoint start, FloatPoint end) {
        return ((start.getX() <= x && x <= end.getX()) || (end.getX() <= x && x <= start.getX())) &&
                ((start.getY() <= y && y <= end.getY()) || (end.getY() <= y && y <= start.getY()));
    }
}
