package com.belvovio.viewer.internal.rendering.engine.layout.graphics.regions;

import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.rendering.engine.layout.graphics.geometry.Geometry2;
import com.belvovio.viewer.internal.rendering.engine.layout.graphics.geometry.Line2;

/**
 * A triangle carrying the colour values of its two path points, plus values computed once for
 * repeated hit tests.
 */
public class Triangle implements HitRegion {
    /**
     * Coordinates of the first vertex of the triangle.
     */
    public FloatPoint vertexA;

    /**
     * Coordinates of the second vertex of the triangle.
     */
    public FloatPoint vertexB;

    /**
     * Coordinates of the third vertex of the triangle.
     */
    public FloatPoint vertexC;

    /**
     * UV value associated with vertex A.
     */
    public ArgbColor uvA;

    /**
     * UV value associated with vertex B.
     */
    public ArgbColor uvB;

    // Altitudes of the triangle

    /**
     * An altitude that passes through the vertex A.
     */
    public Line2 altitudeA;
    /**
     * An altitude that passes through the vertex B.
     */
    public Line2 altitudeB;
    /**
     * An altitude that passes through the vertex C.
     */
    public Line2 altitudeC;

    // Distances from vertex to the intersection point of opposite edge and corresponding altitude

    /**
     * Distance from vertex A to the intersection point of edge between vertices B and C
     * of the triangle and corresponding altitude.
     */
    public double heightA;
    /**
     * Distance from vertex B to the intersection point of edge between vertices A and C
     * of the triangle and corresponding altitude.
     */
    public double heightB;
    /**
     * Distance from vertex C to the intersection point of edge between vertices A and B
     * of the triangle and corresponding altitude.
     */
    public double heightC;

    // Sides of the triangle

    /**
     * Side between vertex A and B.
     */
    public Line2 edgeAB;
    /**
     * Side between vertex A and C.
     */
    public Line2 edgeAC;
    /**
     * Side between vertex B and C.
     */
    public Line2 edgeBC;

    // Precomputed values for optimization
    public double dyBC;   // delta y between B and C
    public double dxCB;   // delta x between C and B
    public double dyCA;   // delta y between C and A
    public double dxAC;   // delta x between A and C

    public double cross;  // precomputed cross product for normalization
    public double crossMin;  // min cross product, for precomputed sign
    public double crossMax;  // max cross product, for precomputed sign

    public Triangle(FloatPoint vertexA, FloatPoint vertexB, FloatPoint vertexC, ArgbColor uvA, ArgbColor uvB) {
        this.vertexA = vertexA;
        this.vertexB = vertexB;
        this.vertexC = vertexC;
        this.uvA = uvA;
        this.uvB = uvB;

        // Each of these runs from a vertex to the midpoint of the opposite side. Each height below
        // is the length of that segment.
        this.altitudeA = new Line2(this.vertexA, Geometry2.midpoint(this.vertexB, this.vertexC));
        this.altitudeB = new Line2(this.vertexB, Geometry2.midpoint(this.vertexA, this.vertexC));
        this.altitudeC = new Line2(this.vertexC, Geometry2.midpoint(this.vertexA, this.vertexB));

        this.heightA = Geometry2.distance(this.vertexA, Geometry2.midpoint(this.vertexB, this.vertexC));
        this.heightB = Geometry2.distance(this.vertexB, Geometry2.midpoint(this.vertexA, this.vertexC));
        this.heightC = Geometry2.distance(this.vertexC, Geometry2.midpoint(this.vertexA, this.vertexB));

        this.edgeAB = new Line2(this.vertexA, this.vertexB);
        this.edgeAC = new Line2(this.vertexA, this.vertexC);
        this.edgeBC = new Line2(this.vertexB, this.vertexC);

        // Differences are taken relative to vertexC, which is why vertexC is passed to the
        // prepared test.
        this.dyBC = vertexB.getY() - vertexC.getY();
        this.dxCB = vertexC.getX() - vertexB.getX();
        this.dyCA = vertexC.getY() - vertexA.getY();
        this.dxAC = vertexA.getX() - vertexC.getX();
        // The sign follows the winding. A(0,0), B(1,0), C(0,1) gives dyBC -1, dxCB -1, dyCA 1,
        // dxAC 0 and cross 1. Swapping B and C gives -1, and collinear vertices give 0.
        this.cross = dyBC * dxAC - dxCB * dyCA;

        // One bound is always 0 and the other is cross, so the range is [0, cross] or [cross, 0]
        // depending on the winding.
        this.crossMin = Math.min(cross, 0.0);
        this.crossMax = Math.max(cross, 0.0);
    }

    @Override
    public boolean contains(double x, double y) {
        if (Geometry2.isInPreparedTriangle(dyBC, dxCB, dyCA, dxAC, cross, crossMin, crossMax, vertexC, x, y)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean nearEdge(double x, double y) {

        // Samples the four corners of a 1x1 square centred on the point. A hit at any corner
        // counts, so points up to half a unit off the triangle on each axis pass.
        if (Geometry2.isInPreparedTriangle(dyBC, dxCB, dyCA, dxAC, cross, crossMin, crossMax, vertexC, x - 0.5, y - 0.5)) {
            return true;
        }
        if (Geometry2.isInPreparedTriangle(dyBC, dxCB, dyCA, dxAC, cross, crossMin, crossMax, vertexC, x + 0.5, y - 0.5)) {
            return true;
        }
        if (Geometry2.isInPreparedTriangle(dyBC, dxCB, dyCA, dxAC, cross, crossMin, crossMax, vertexC, x + 0.5, y + 0.5)) {
            return true;
        }
        if (Geometry2.isInPreparedTriangle(dyBC, dxCB, dyCA, dxAC, cross, crossMin, crossMax, vertexC, x - 0.5, y + 0.5)) {
            return true;
        }
        return false;
    }
}
