/*
 * Converts between float PointF2 and integer Point2 points, one at a time, in arrays and in
 * two-level arrays. The float-to-int direction rounds each coordinate with MathUtils.round before
 * TypeHelper.toInt, while the int-to-float direction passes the values straight to the PointF2
 * constructor. Every result is a new array of the input's length, filled in the same order.
 */
package com.belvovio.viewer.internal.common.api.ps.internal.conversion;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.common.api.ps.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.common.api.ps.internal.runtime.TypeHelper;

public final class PointConverter {

    private PointConverter() {
    }

    public static Point2 toPoint(PointF2 point) {
        return new Point2(TypeHelper.toInt(MathUtils.round(point.getX())), TypeHelper.toInt(MathUtils.round(point.getY())));
    }

    public static Point2[] toPointArray(PointF2[] points) {
        Point2[] result = new Point2[points.length];

        int index = 0;
        for (PointF2 pointF2 : points) {
            result[index++] = new Point2(TypeHelper.toInt(MathUtils.round(pointF2.getX())), TypeHelper.toInt(MathUtils.round(pointF2.getY())));
        }
        return result;
    }

    public static PointF2 toPointF(Point2 point) {
        return new PointF2(point.getX(), point.getY());
    }

    public static PointF2[] toPointFArray(Point2[] points) {
        PointF2[] result = new PointF2[points.length];

        int index = 0;
        for (Point2 point2 : points) {
            result[index++] = new PointF2(point2.getX(), point2.getY());
        }
        return result;
    }

    /**
     * Keeps the outer length and each row's own length, so ragged input stays ragged; each row
     * goes through toPointFArray.
     */
    public static PointF2[][] toPointFMatrix(Point2[][] points) {
        PointF2[][] result = new PointF2[points.length][];

        int index = 0;
        for (Point2[] point2Arr : points) {
            result[index++] = toPointFArray(point2Arr);
        }
        return result;
    }
}
