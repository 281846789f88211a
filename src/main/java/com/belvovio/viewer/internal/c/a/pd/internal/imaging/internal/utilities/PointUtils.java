package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utilities;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;

/**
 * Defines some utility functions for points.
 */
public final class PointUtils {
    private PointUtils() {
    }

    /**
     * Converts an integer point to a float point.
     *
     * @param point The point.
     */
    public static FloatPoint toPointF(Point2 point) {
        return new FloatPoint(point.getX(), point.getY());
    }

    /**
     * Creates a new point array with origin.
     *
     * @param points An array of points to combine with the origin.
     * @param origin The origin point.
     */
    public static PointF2[] combinePoints(Point2[] points, PointF2 origin) {
        // The result is one element longer than points. Index 0 holds the origin and point i lands
        // at i + 1, so an empty points array yields just the origin.
        PointF2[] originPoints = new PointF2[points.length + 1];
        originPoints[0] = origin.Clone();
        for (int i = 0; i < points.length; i++) {
            // Integer coordinates are widened into float points.
            originPoints[i + 1] = new PointF2(points[i].getX(), points[i].getY());
        }

        return originPoints;
    }
}
