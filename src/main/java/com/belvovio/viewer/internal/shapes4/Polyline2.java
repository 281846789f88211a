/*
 * Polyline node that stores its own list of points and a line style. It can be built from flat
 * coordinate pairs or from point arrays, transforms its points with a matrix, and produces
 * independent copies through getRenderer.
 */
package com.belvovio.viewer.internal.shapes4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.paint4.OperandFlags;

import java.util.ArrayList;
import java.util.List;

@CalendarMarker
public class Polyline2 extends Node2 implements Geometry, StyleVisitor {

    private OperandFlags lineStyle = OperandFlags.DEFAULT;
    private List<FloatPoint> points = new ArrayList<FloatPoint>();

    public Polyline2() {}

    public Polyline2(OperandFlags mode) {
        this.lineStyle = mode;
    }

    public Polyline2(final float[] worldCoorPts) {
        // Values are read as x,y pairs and an odd final value is dropped, so an array of 5 values
        // gives 2 points.
        int length = worldCoorPts.length / 2;
        for (int i = 0; i < length; i++) {
            points.add(new FloatPoint(worldCoorPts[i * 2], worldCoorPts[i * 2 + 1]));
        }
    }

    public Polyline2(FloatPoint[] pointParams) {
        for (int i = 0; i < pointParams.length; i++) {
            points.add(pointParams[i].copy());
        }
    }

    public List<FloatPoint> getPoints() {
        return points;
    }

    @Override
    public void accept(final NodeVisitor visitor) {
        visitor.visitPoints(this);
    }

    /**
     * Applies the matrix to the points.
     * @param matrix Matrix to apply.
     */
    @Override
    public void applyMatrix(final Fill matrix)
    {
        // The points are copied into an array, the matrix transforms them there, and the results
        // are written back at the same indices, so the count and order of the points stay
        // unchanged.
        FloatPoint[] transformedPoints = new FloatPoint[points.size()];
        for (int i = 0; i < points.size(); i++)
        {
            transformedPoints[i] = points.get(i).copy();
        }

        matrix.transformPoints(transformedPoints);

        for (int i = 0; i < transformedPoints.length; i++)
        {
            points.set(i, transformedPoints[i].copy());
        }
    }

    /**
     * Returns a copy of the current geometry.
     * @return Copy of the geometry.
     */
    @Override
    public Node2 getRenderer()
    {
        // The copy keeps the line style but not the name, attributes or parent held by Node2.
        Polyline2 geometry = new Polyline2(this.lineStyle);

        for (int i = 0; i < points.size(); i++)
        {
            FloatPoint currentPoint = points.get(i).copy();
            geometry.points.add(new FloatPoint(currentPoint.getX(), currentPoint.getY()));
        }

        return geometry;
    }

    @Override
    void release() {
        // Clears and drops the point list and line style before the base release runs; after this,
        // getPoints returns null.
        if (disposed) return;

        if (points != null) {
            points.clear();
        }

        this.points = null;
        this.lineStyle = null;
        super.release();
    }

}
