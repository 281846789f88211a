package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;

/**
 * Utility class for converting between {@link Point2} (integer) and {@link PointF2} (float) coordinates.
 */
public final class PointConverter {
    /**
     * Rounds {@link PointF2} to {@link Point2}.
     *
     * @param point the point to round.
     * @return the rounded point.
     */
    public static Point2 roundPoint(PointF2 point) {
        // Each coordinate is rounded with MathHelper.round first, then converted to int.
        return new Point2(
                TypeHelper.toInt(MathHelper.round(point.getX())),
                TypeHelper.toInt(MathHelper.round(point.getY())));
    }

    /**
     * Rounds array of {@link PointF2} to array of {@link Point2}.
     *
     * @param points the points to round.
     * @return the rounded points.
     */
    public static Point2[] roundPoints(PointF2[] points) {
        final Point2[] result = new Point2[points.length];
        // The separate index keeps each result at the same position as its source point.
        int i = 0;
        for (final PointF2 point : points) {
            result[i++] = new Point2(
                    TypeHelper.toInt(MathHelper.round(point.getX())),
                    TypeHelper.toInt(MathHelper.round(point.getY())));
        }
        return result;
    }

    /**
     * Converts {@link Point2} to {@link PointF2}.
     *
     * @param point the source point.
     * @return the converted point.
     */
    public static PointF2 toPoint(Point2 point) {
        return new PointF2(point.getX(), point.getY());
    }

    /**
     * Converts array of {@link Point2} to array of {@link PointF2}.
     *
     * @param points the source points.
     * @return the converted points.
     */
    public static PointF2[] toPoints(Point2[] points) {
        final PointF2[] result = new PointF2[points.length];
        int i = 0;
        for (final Point2 point : points) {
            result[i++] = new PointF2(point.getX(), point.getY());
        }
        return result;
    }

    /**
     * Converts 2D array of {@link Point2} to 2D array of {@link PointF2}.
     *
     * @param points the source points grid.
     * @return the converted points grid.
     */
    public static PointF2[][] toPointGrid(Point2[][] points) {
        // Rows are converted independently, so a jagged grid stays jagged. A null row throws
        // NullPointerException in toPoints.
        final PointF2[][] result = new PointF2[points.length][];
        int i = 0;
        for (final Point2[] point : points) {
            result[i++] = toPoints(point);
        }
        return result;
    }

    private PointConverter() {
    }
}
