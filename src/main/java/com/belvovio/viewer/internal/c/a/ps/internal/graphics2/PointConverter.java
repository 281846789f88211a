/*
 * Converts drawing points, with either float or integer coordinates, into NativePointF, one point
 * at a time or a whole array. A null array maps to null, but a null point, alone or as an array
 * element, throws NullPointerException because getX is called on it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics2;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.NativePointF;

public final class PointConverter {
    public static NativePointF[] convertPoints(PointF2[] value) {
        NativePointF[] nativePoints = null;
        if (value != null) {
            // The result has the same length and element order as the input; an empty array gives
            // an empty array.
            nativePoints = new NativePointF[value.length];

            for (int index = 0; index < value.length; index++) {
                nativePoints[index] = convertPoint(value[index]);
            }
        }

        return nativePoints;
    }

    public static NativePointF convertPoint(PointF2 value) {
        return new NativePointF(value.getX(), value.getY());
    }

    public static NativePointF convertPoint(Point2 value) {
        return new NativePointF(value.getX(), value.getY());
    }

    private PointConverter() {
    }
}
