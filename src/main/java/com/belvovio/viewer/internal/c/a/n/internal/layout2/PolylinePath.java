/*
 * An ordered list of points plus a winding colour. Visitors reach it through visitGraphic; it can
 * transform its points in place and produce a copy with new point objects.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;

import java.util.ArrayList;
import java.util.List;

public class PolylinePath extends Element2 implements Copyable, TransformApplier {
    /**
     * Defaults to Black; it can only be set through the constructor and is carried over by copy.
     */
    private Color2 winding = Color2.Black;
    private List<FloatPoint> points = new ArrayList<FloatPoint>();

    public PolylinePath() {
    }

    public PolylinePath(Color2 winding) {
        this.winding = winding;
    }

    // coordinates are given as x, y pairs
    public PolylinePath(float[] points) {
        // Values are read as pairs, so an odd-length array drops its last value; 5 floats give 2
        // points.
        int length = points.length >> 1;

        for (int i = 0; i < length; ++i) {
            this.points.add(new FloatPoint(points[2 * i], points[2 * i + 1]));
        }
    }

    public PolylinePath(FloatPoint[] points) {
        for (FloatPoint pt : points) {
            this.points.add(pt.copy());
        }
    }

    public List<FloatPoint> getPoints() {
        return points;
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visitGraphic(this);
    }

    @Override
    public void applyTransform(Matrix2 value) {
        // Points are moved into an array because transformPoints takes one. The results are
        // written back at the same indices, so the list size and order stay the same.
        FloatPoint[] pString = new FloatPoint[points.size()];
        for (int i = 0; i < points.size(); i++) {
            pString[i] = points.get(i).copy();
        }

        value.transformPoints(pString);

        for (int i = 0; i < pString.length; i++) {
            points.set(i, pString[i].copy());
        }
    }

    @Override
    public Element2 copy() {
        // The copy keeps the winding and rebuilds each point from its x and y.
        PolylinePath shape = new PolylinePath(winding);
        for (int i = 0; i < points.size(); i++) {
            FloatPoint polylinePoint = points.get(i).copy();
            shape.points.add(new FloatPoint(polylinePoint.getX(), polylinePoint.getY()));
        }

        return shape;
    }

    @Override
    void dispose() {
        // After dispose the points list is null, so getPoints returns null.
        if (disposed) return;
        if (points != null) {
            points.clear();
        }
        points = null;
        winding = null;
        super.dispose();
    }
}
