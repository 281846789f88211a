/*
 * Converts drawing3 points (PointF2 and Point2) to drawing6 FloatPoint values, either one at a
 * time or as an array.
 */
package com.belvovio.viewer.internal.c.a.i.internal.helpers;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;

public final class PointConverter {

    private PointConverter() {
    }

    /**
     * A null array gives null. Otherwise the result keeps the same length and order, and a null
     * element throws NullPointerException in toPoint.
     */
    public static FloatPoint[] toPoints(final PointF2[] points) {
        FloatPoint[] result = null;
        if (points != null) {
            result = new FloatPoint[points.length];
            for (int i = 0; i < points.length; i++) {
                result[i] = toPoint(points[i]);
            }
        }
        return result;
    }

    public static FloatPoint toPoint(final PointF2 point) {
        return new FloatPoint(point.getX(), point.getY());
    }

    public static FloatPoint toPoint(final Point2 point) {
        return new FloatPoint(point.getX(), point.getY());
    }
}
