/*
 * Converts integer points to float point types, either one point to a FloatPoint or an array to a
 * PointF2 array led by a given first point.
 */
package com.belvovio.viewer.internal.drawing3.internal.geometry;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;

public final class PointHelper {
    private PointHelper() {
    }

    public static FloatPoint toPoint(Point2 point) {
        return new FloatPoint(point.getX(), point.getY());
    }

    public static PointF2[] toPoints(Point2[] points, PointF2 firstPoint) {
        // The result is one element longer than the input. Index 0 holds firstPoint's copy, and
        // input point i goes to index i + 1. So two input points give three output points, and an
        // empty input gives only the first point.
        PointF2[] pointFs = new PointF2[points.length + 1];
        pointFs[0] = firstPoint.copy();
        for (int i = 0; i < points.length; i++) {
            Point2 point = points[i];
            pointFs[i + 1] = new PointF2(point.getX(), point.getY());
        }

        return pointFs;
    }
}
