/*
 * Turns Point2 and PointF2 points, singly or in arrays, into PointF values. The Array2 entry
 * points check the run-time element type and route integer points to toPointFArrayPart and float
 * points to toPointFArrayPartFromZ. Both of those copy a checked window of the input, can add each
 * point to the input point before it, and can append a closing copy of the first point. The plain
 * array converters pass null through as null.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.converters;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.core.api.imaging.internal.drawing.Point;
import com.belvovio.viewer.internal.core.api.imaging.internal.drawing.PointF;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.PointF2;
import com.belvovio.viewer.internal.core.api.imaging.internal.runtime.Operators;

public class PointArrayConverter {
    public static Point toPoint(Point2 point) {
        return new Point(point.getX(), point.getY());
    }

    public static PointF toPointF(PointF2 point) {
        return new PointF(point.getX(), point.getY());
    }

    /**
     * Returns null for a null array, so toPointFJaggedArray keeps null rows as null.
     */
    public static PointF[] toPointFArray(Point2[] points) {
        if (points == null) {
            return null;
        }

        PointF[] arr = (PointF[]) Array2.unwrap(Array2.createInstance(Operators.typeOf(PointF.class), points.length));
        for (int i = 0; i < points.length; i++) {
            arr[i] = new PointF(points[i].getX(), points[i].getY());
        }
        return arr;
    }

    public static PointF[] toPointFArrayWithStart(Point2[] points, PointF start) {
        if (points == null) {
            return null;
        }

        // One extra slot at index 0 holds the start point, so three inputs give a four-element
        // result with the inputs at indexes 1 to 3. start is copied into arr[0] rather than
        // assigned, so that slot must already hold a PointF once the array is created.
        PointF[] arr = (PointF[]) Array2.unwrap(Array2.createInstance(Operators.typeOf(PointF.class), points.length + 1));
        start.copyTo(arr[0]);
        for (int i = 0; i < points.length; i++) {
            arr[i + 1] = new PointF(points[i].getX(), points[i].getY());
        }
        return arr;
    }

    public static PointF[][] toPointFJaggedArray(Point2[][] points) {
        // The outer array must be non-null because its length is read directly. Each inner array
        // goes through toPointFArray, so null rows stay null.
        PointF[][] arr = new PointF[points.length][];
        for (int i = 0; i < points.length; i++) {
            arr[i] = PointArrayConverter.toPointFArray(points[i]);
        }

        return arr;
    }

    /**
     * Converts the whole array, with offset 0 and count equal to its length.
     */
    public static PointF[] toPointFArrayFromList(Array2 pointsArray, boolean relative, boolean close) {
        Point2[] ptList = (Point2[]) Operators.as(Array2.unwrap(pointsArray), Point2[].class);
        if (ptList != null) {
            return toPointFArrayPart(ptList, 0, pointsArray.getLength(), relative, close);
        }

        PointF2[] ptListF = (PointF2[]) Operators.as(Array2.unwrap(pointsArray), PointF2[].class);
        if (ptListF != null) {
            return toPointFArrayPartFromZ(ptListF, 0, pointsArray.getLength(), relative, close);
        }

        throw new ArgumentException(StringHelper.format("Support only {0} or {1} arrays.",
                new Object[]{Operators.typeOf(Point2.class).getName(), Operators.typeOf(PointF2.class).getName()}), "pointsArray");
    }

    /**
     * Uses the same type dispatch as toPointFArrayFromList, but only over the caller's offset and
     * count window.
     */
    public static PointF[] toPointFArrayRange(Array2 pointsArray, int offset, int count, boolean relative, boolean close) {
        Point2[] ptList = (Point2[]) Operators.as(Array2.unwrap(pointsArray), Point2[].class);
        if (ptList != null) {
            return PointArrayConverter.toPointFArrayPart(ptList, offset, count, relative, close);
        }

        PointF2[] ptListF = (PointF2[]) Operators.as(Array2.unwrap(pointsArray), PointF2[].class);
        if (ptListF != null) {
            return PointArrayConverter.toPointFArrayPartFromZ(ptListF, offset, count, relative, close);
        }

        throw new ArgumentException(StringHelper.format("Support only {0} or {1} arrays.",
                new Object[]{Operators.typeOf(Point2.class).getName(), Operators.typeOf(PointF2.class).getName()}), "pointsArray");
    }

    public static PointF[] toPointFArrayPart(Point2[] pointsArray, int offset, int count, boolean relative, boolean close) {
        // offset must index an existing element, so an empty array always fails here, even when
        // count is 0.
        if (offset < 0 || offset > (pointsArray.length - 1)) {
            throw new ArgumentOutOfRangeException("offset");
        }

        // The window may end exactly at the array end: with length 5 and offset 2, count 3 passes
        // and count 4 fails.
        if ((offset + count) > pointsArray.length) {
            throw new ArgumentOutOfRangeException("count");
        }

        // Closing adds one slot, so count 3 with close gives 4 elements.
        PointF[] arr = (PointF[]) Array2.unwrap(Array2.createInstance(Operators.typeOf(PointF.class), count + (close ? 1 : 0)));
        if (relative) {
            // lastX and lastY hold the previous raw input point, not the previous output, so each
            // output is its input plus the input just before it. For inputs (1,1), (2,3), (4,4)
            // the results are (1,1), (3,4), (6,7).
            float lastX = 0;
            float lastY = 0;

            for (int i = 0; i < count; i++) {
                arr[i] = new PointF(
                        pointsArray[i + offset].getX() + lastX,
                        pointsArray[i + offset].getY() + lastY);

                lastX = pointsArray[i + offset].getX();
                lastY = pointsArray[i + offset].getY();
            }
        } else {
            for (int i = 0; i < count; i++) {
                arr[i] = new PointF(
                        pointsArray[i + offset].getX(),
                        pointsArray[i + offset].getY());
            }
        }

        // Closing copies the first point into the extra last slot
        if (close) {
            // arr[0] is the first converted point of the window, not element 0 of the input.
            // copyTo writes into the last slot, so that slot must already hold a PointF.
            arr[0].copyTo(arr[arr.length - 1]);
        }

        return arr;
    }

    /**
     * Float counterpart of toPointFArrayPart. It has the same range checks, the same pairwise
     * relative sums and the same closing slot; only the source element type differs.
     */
    public static PointF[] toPointFArrayPartFromZ(PointF2[] pointsArray, int offset, int count, boolean relative, boolean close) {
        if (offset < 0 || offset > (pointsArray.length - 1)) {
            throw new ArgumentOutOfRangeException("offset");
        }

        if ((offset + count) > pointsArray.length) {
            throw new ArgumentOutOfRangeException("count");
        }

        PointF[] arr = (PointF[]) Array2.unwrap(Array2.createInstance(Operators.typeOf(PointF.class), count + (close ? 1 : 0)));
        if (relative) {
            float lastX = 0;
            float lastY = 0;

            for (int i = 0; i < count; i++) {
                arr[i] = new PointF(
                        pointsArray[i + offset].getX() + lastX,
                        pointsArray[i + offset].getY() + lastY);

                lastX = pointsArray[i + offset].getX();
                lastY = pointsArray[i + offset].getY();
            }
        } else {
            for (int i = 0; i < count; i++) {
                arr[i] = new PointF(
                        pointsArray[i + offset].getX(),
                        pointsArray[i + offset].getY());
            }
        }

        // Closing copies the first point into the extra last slot
        if (close) {
            arr[0].copyTo(arr[arr.length - 1]);
        }

        return arr;
    }
}
