/*
 * Holds a triangle with a start and an end colour, and computes at construction everything used to
 * test points against it. The constructor derives the median lines and their lengths, the three
 * side lines, and the terms of a barycentric point test that contains and containsApprox pass to
 * GeometryUtils on every call. The fields are public and mutable, but the derived values are
 * computed only in the constructor, so reassigning a vertex later leaves them describing the old
 * shape.
 */
package com.belvovio.viewer.internal.c.a.s.c.shapes4;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;
import com.belvovio.viewer.internal.svg.geometry.Line2D2;

public class Triangle implements Region {
    public FloatPoint pointA;
    public FloatPoint pointB;
    public FloatPoint pointC;

    public ArgbColor startSide;
    public ArgbColor endSide;

    public Line2D2 medianA;
    public Line2D2 medianB;
    public Line2D2 medianC;
    public double offsetA;
    public double offsetB;
    public double offsetC;

    public Line2D2 sideAB;
    public Line2D2 sideAC;
    public Line2D2 sideBC;

    public double deltaX1;
    public double deltaY1;
    public double deltaX2;
    public double deltaY2;

    public double cross;
    public double crossMin;
    public double crossMax;

    public Triangle(FloatPoint a, FloatPoint b, FloatPoint c, ArgbColor startSide, ArgbColor endSide) {
        pointA = a;
        pointB = b;
        pointC = c;
        this.startSide = startSide;
        this.endSide = endSide;

        medianA = new Line2D2(this.pointA, GeometryUtils.midpoint(this.pointB, this.pointC));
        medianB = new Line2D2(this.pointB, GeometryUtils.midpoint(this.pointA, this.pointC));
        medianC = new Line2D2(this.pointC, GeometryUtils.midpoint(this.pointA, this.pointB));
        // offsetA is the length of median A, the distance from A to the midpoint of BC; offsetB
        // and offsetC follow the same pattern.
        offsetA = GeometryUtils.distance(this.pointA, GeometryUtils.midpoint(this.pointB, this.pointC));
        offsetB = GeometryUtils.distance(this.pointB, GeometryUtils.midpoint(this.pointA, this.pointC));
        offsetC = GeometryUtils.distance(this.pointC, GeometryUtils.midpoint(this.pointA, this.pointB));

        sideAB = new Line2D2(this.pointA, this.pointB);
        sideAC = new Line2D2(this.pointA, this.pointC);
        sideBC = new Line2D2(this.pointB, this.pointC);

        // Precomputed terms for the point-in-triangle test
        deltaX1 = b.getY() - c.getY();
        deltaY1 = c.getX() - b.getX();
        deltaX2 = c.getY() - a.getY();
        deltaY2 = a.getX() - c.getX();
        // cross is the determinant of the edge terms taken relative to C, and its sign follows the
        // winding of the vertices. Example: A(0,0), B(1,0), C(0,1) gives deltaX1 -1, deltaY1 -1,
        // deltaX2 1, deltaY2 0, so cross = -1*0 - (-1*1) = 1.
        cross = deltaX1 * deltaY2 - deltaY1 * deltaX2;
        // One of crossMin and crossMax is 0 and the other is cross, so either winding yields an
        // ordered range; in the example they are 0 and 1.
        crossMin = Math.min(cross, 0);
        crossMax = Math.max(cross, 0);
    }

    @Override
    public boolean contains(double px, double py) {
        if (GeometryUtils.isInsideBarycentric(deltaX1, deltaY1, deltaX2, deltaY2, cross, crossMin, crossMax, pointC, px, py))
            return true;
        return false;
    }

    @Override
    public boolean containsApprox(double px, double py) {
        // A hit on any corner of the 1 by 1 square centred on the point counts, widening the test
        // by half a unit on each axis.
        float delta = 0.5f;
        if (GeometryUtils.isInsideBarycentric(deltaX1, deltaY1, deltaX2, deltaY2, cross, crossMin, crossMax, pointC, px - delta, py - delta))
            return true;
        if (GeometryUtils.isInsideBarycentric(deltaX1, deltaY1, deltaX2, deltaY2, cross, crossMin, crossMax, pointC, px + delta, py - delta))
            return true;
        if (GeometryUtils.isInsideBarycentric(deltaX1, deltaY1, deltaX2, deltaY2, cross, crossMin, crossMax, pointC, px + delta, py + delta))
            return true;
        if (GeometryUtils.isInsideBarycentric(deltaX1, deltaY1, deltaX2, deltaY2, cross, crossMin, crossMax, pointC, px - delta, py + delta))
            return true;

        return false;
    }
}
