/*
 * Converts floating-point points to and from a fixed-point integer form, one coordinate at a time
 * through encodeFloat and decodeFloat, swapping the two axes on the way. Both public array methods
 * reject a null array and map each element through convertArray in input order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * Implements encoding and decoding of points coordinates to shapes format.
 */
public final class PointConverter {

    private static final int COLOR_MASK = 0x00FFFFFF;

    private PointConverter() {
    }

    public static Point2[] encodePoints(PointF2[] points) {
        if (points == null)
            throw new ArgumentNullException("points");

        return convertArray(points, new Functions.Func1<PointF2, Point2>() {
            @Override
            public Point2 invoke(PointF2 point) {
                return encodePoint(point);
            }
        }, new Point2[0]);
    }

    public static PointF2[] decodePoints(Point2[] points) {
        if (points == null)
            throw new ArgumentNullException("points");

        return convertArray(points, new Functions.Func1<Point2, PointF2>() {
            @Override
            public PointF2 invoke(Point2 point) {
                return decodePoint(point);
            }
        }, new PointF2[0]);
    }

    // Y,X,Y,X
    private static Point2 encodePoint(PointF2 point) {
        // The encoded Y goes into the first slot and X into the second. decodePoint swaps them
        // again, so a round trip restores the original axes.
        return new Point2(encodeFloat(point.getY()), encodeFloat(point.getX()));
    }

    // Y,X,Y,X
    private static PointF2 decodePoint(Point2 point) {
        return new PointF2(decodeFloat(point.getY()), decodeFloat(point.getX()));
    }

    // Fixed point: integer part in the high byte, fraction in the low 24 bits
    public static int encodeFloat(float f) {
        // The fraction is added only when f is below 1. So 1.0 encodes as 1 << 24 = 0x01000000
        // with empty low bits, and 0.5 puts about half of COLOR_MASK in the low bits.
        return ((int)Math.floor(f) << 24) ^ (f < 1 ? TypeHelper.toInt(COLOR_MASK * f) : 0);
    }

    public static float decodeFloat(int number) {
        int integerPart = number >> 24;
        // The right shift keeps the sign of the high byte. When the integer part is 1 the low bits
        // are ignored and the result is exactly 1.0. Otherwise, for example, 0x00800000 decodes to
        // 8388608 / 16777215, about 0.5.
        return (float)integerPart + (integerPart == 1 ? 0 : ((float)(number & COLOR_MASK) / (float)COLOR_MASK));
    }

    private static <T1, T2> T2[] convertArray(T1[] points, Functions.Func1<T1, T2> action, T2[] array) {
        List<T2> list = new LinkedList<T2>();
        for (T1 point : points)
            list.add(action.invoke(point));

        // The empty array passed in fixes the runtime element type of the result, which a generic
        // method cannot create itself. An empty input gives an empty array.
        return list.toArray(array);
    }
}
