package com.belvovio.viewer.internal.c.a.e.a.triangulation;

import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;

public class TriangleClipRegion extends ShapeRegion {
    private VectorPath triangle;
    public TriangleStrip stripRegion;

    /**
     * Initializes a 2D polygon for region of poly and strip corresponding to a linear gradient brush.
     *
     * @param a1 Firstpoint of triangle.
     * @param a2 Second point of triangle.
     * @param a3 Third point of triangle.
     * @param c1 Color of a2.
     * @param c2 Color of a3.
     * @param k  percentage measure of a2/a3 from a1.
     */
    public TriangleClipRegion(FloatPoint a1, FloatPoint a2, FloatPoint a3, ArgbColor c1, ArgbColor c2, FloatPoint k) {
        FloatPoint b2 = interpolatePoint(a1, a2, k);
        FloatPoint b3 = interpolatePoint(a1, a3, k);

        triangle = new VectorPath();
        triangle.addLineSegment(a1, b2);
        triangle.addLineSegment(b2, b3);
        triangle.addLineSegment(b3, a1);

        stripRegion = new TriangleStrip(b2, b3, a2, a3, c1, c2);
    }

    @Override
    public boolean containsPoint(double x, double y) {
        return triangle.contains(x, y) || stripRegion.containsPoint(x, y);
    }

    @Override
    public boolean isOnBoundary(double x, double y) {
        return false;
    }

    public boolean containsInterior(double x, double y) {
        return triangle.contains(x, y);
    }

    private FloatPoint interpolatePoint(FloatPoint x1, FloatPoint x2, FloatPoint k) {
        FloatPoint newPoint = new FloatPoint();
        newPoint.setX(lerp(x1.getX(), x2.getX(), k.getX()));
        newPoint.setY(lerp(x1.getY(), x2.getY(), k.getY()));
        return newPoint;
    }

    /**
     * Creates a linear interpolation between source and X percentage on target.
     */
    private float lerp(float source, float target, float percentage) {
        float k = Math.max(0, Math.min(percentage, 1));
        if (source > target) {
            return source - k * (source - target);
        }
        return source + k * (target - source);
    }

}
