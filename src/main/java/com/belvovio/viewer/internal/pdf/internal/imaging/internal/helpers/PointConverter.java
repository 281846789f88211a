package com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF;

/**
 * Point converters.
 */
public final class PointConverter {

    private PointConverter() {
    }

    /**
     * Converts {@link PointF} array to {@link FloatPoint} array.
     *
     * @param source point array.
     * @return converted {@link FloatPoint} array.
     */
    public static FloatPoint[] toPoints(PointF[] source) {
        FloatPoint[] target = null;
        // A null array yields null, not an empty array. A null element throws NullPointerException
        // in toPoint.
        if (source != null) {
            target = new FloatPoint[source.length];
            for (int i = 0; i < source.length; i++) {
                target[i] = toPoint(source[i]);
            }
        }

        return target;
    }

    /**
     * Converts {@link PointF} to {@link FloatPoint}.
     *
     * @param floatPoint point.
     * @return converted {@link FloatPoint}.
     */
    public static FloatPoint toPoint(PointF floatPoint) {
        // Throws NullPointerException when floatPoint is null.
        return new FloatPoint(floatPoint.getX(), floatPoint.getY());
    }

    /**
     * Converts {@link Point} to {@link FloatPoint}.
     *
     * @param point point.
     * @return converted {@link FloatPoint}.
     */
    public static FloatPoint toPointFromVector(Point point) {
        // Throws NullPointerException when point is null.
        return new FloatPoint(point.getX(), point.getY());
    }
}
