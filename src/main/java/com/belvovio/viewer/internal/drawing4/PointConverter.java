/*
 * Converts points between the float PointF2 and integer Point2 types, one at a time, as arrays and
 * as a jagged two-level array. Float to integer rounds each coordinate away from zero, and integer
 * to float copies the coordinates into new objects.
 */
package com.belvovio.viewer.internal.drawing4;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public final class PointConverter {
    /**
     * Rounding is away from zero on each axis, so (2.5, -2.5) becomes (3, -3) and (2.4, -2.4)
     * becomes (2, -2).
     */
    public static Point2 roundPoint(PointF2 point) {
        return new Point2(TypeHelper.castToInt(MathHelper.roundAwayFromZero(point.getX())),
                TypeHelper.castToInt(MathHelper.roundAwayFromZero(point.getY())));
    }

    public static Point2[] roundPoints(PointF2[] points) {
        Point2[] result = new Point2[points.length];
        int i = 0;
        for (PointF2 point : points) {
            result[i++] = new Point2(TypeHelper.castToInt(MathHelper.roundAwayFromZero(point.getX())),
                    TypeHelper.castToInt(MathHelper.roundAwayFromZero(point.getY())));
        }
        return result;
    }

    public static PointF2 toIntPoint(Point2 point) {
        return new PointF2(point.getX(), point.getY());
    }

    public static PointF2[] toIntPoints(Point2[] points) {
        PointF2[] result = new PointF2[points.length];
        int i = 0;
        for (Point2 point : points)
            result[i++] = new PointF2(point.getX(), point.getY());
        return result;
    }

    /**
     * Rows keep their own lengths because each one is converted separately with toIntPoints.
     */
    public static PointF2[][] toIntPointGrid(Point2[][] points) {
        PointF2[][] result = new PointF2[points.length][];
        int i = 0;
        for (Point2[] arr : points)
            result[i++] = toIntPoints(arr);
        return result;
    }


    private PointConverter() {
        //no instances
    }
}
