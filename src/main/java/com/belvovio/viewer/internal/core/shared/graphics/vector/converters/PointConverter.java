/*
 * Turns integer Point2 and floating PointF2 arrays into FloatPoint arrays for the vector graphics
 * code. The ArrayUtils2 entry point unwraps the array, finds which element type it holds and hands
 * the whole range to one of two typed converters. Both converters check offset and count, and
 * allocate count slots plus one when a closed figure is requested. They can then apply relative
 * decoding, and finally repeat the first point in the extra slot.
 */
package com.belvovio.viewer.internal.core.shared.graphics.vector.converters;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PointF2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.geometry6.FloatPoint;

/**
 * Converts integer and floating point points to {@link FloatPoint} values.
 *
 */
public class PointConverter {

    /**
     * Converts a {@link PointF2} to a {@link FloatPoint}.
     *
     * @param point
     *            The {@link PointF2} to convert.
     * @return A {@link FloatPoint} with the same coordinates.
     */
    public static FloatPoint toPointF(PointF2 point) {
        // Coordinates pass straight through with no scaling, and a null point fails on the getX
        // call.
        return new FloatPoint(point.getX(), point.getY());
    }

    /**
     * Converts an array of {@link Point2} or {@link PointF2} values to a {@link FloatPoint}{@code []}.
     *
     * @param pointsArray
     *            The array of the points.
     * @param relativeMode
     *            Whether coordinates are stored in relative-to-previous mode.
     * @param closed
     *            Whether a closing point duplicate is required.
     * @return Array of {@link FloatPoint}.
     * @throws ArgumentException2 When <em>pointsArray</em> is not supported array.
     */
    public static FloatPoint[] toPointArray(ArrayUtils2 pointsArray, boolean relativeMode, boolean closed) {
        // Point2 is tried before PointF2, and a null from tryCast is treated as a type mismatch
        // that falls through to the next check. The full length is converted, starting at offset
        // 0.
        Point2[] pointsAsInt = TypeHelper.tryCast(ArrayUtils2.unwrap(pointsArray), Point2[].class);
        if (pointsAsInt != null) {
            return toPointArrayFromInts(pointsAsInt, 0, pointsArray.getLength(), relativeMode, closed);
        }

        PointF2[] pointsAsFloats = TypeHelper.tryCast(ArrayUtils2.unwrap(pointsArray), PointF2[].class);
        if (pointsAsFloats != null) {
            return toPointArrayFromFloats(pointsAsFloats, 0, pointsArray.getLength(), relativeMode, closed);
        }

        // Any other element type ends here, with both accepted type names in the message.
        throw new ArgumentException2(Strings.format("Support only {0} or {1} arrays.",
                TypeHelper.typeOf(Point2.class).getName(),
                TypeHelper.typeOf(PointF2.class).getName()),
                "pointsArray");
    }

    public static FloatPoint[] toPointArrayFromInts(Point2[] pointsArray, int offset, int count, boolean relativeMode, boolean closed) {
        // The offset must index an existing element, so an empty array is rejected here even when
        // count is 0. Count is checked only for overrun; for example, length 5 and offset 2 allow
        // a count of at most 3.
        if (offset < 0 || offset > pointsArray.length - 1) {
            throw new ArgumentOutOfRangeException2("offset");
        }

        if (offset + count > pointsArray.length) {
            throw new ArgumentOutOfRangeException2("count");
        }

        // One extra slot is reserved when closed is true; for example, count 4 gives a length of 5
        // with the closing point at index 4.
        FloatPoint[] result = (FloatPoint[]) ArrayUtils2.unwrap(
                ArrayUtils2.createInstance(TypeHelper.typeOf(FloatPoint.class), count + (closed ? 1 : 0)));

        if (relativeMode) {
            // Each output adds the current input to the previous input point (zero for the first),
            // not to a running total; for example, inputs (1,2),(3,4),(5,6) give
            // (1,2),(4,6),(8,10).
            float x = 0, y = 0;
            for (int i = 0; i < count; i++) {
                result[i] = new FloatPoint(x + pointsArray[i + offset].getX(), y + pointsArray[i + offset].getY());
                x = pointsArray[i + offset].getX();
                y = pointsArray[i + offset].getY();
            }
        } else {
            for (int i = 0; i < count; i++) {
                result[i] = new FloatPoint(pointsArray[i + offset].getX(), pointsArray[i + offset].getY());
            }
        }

        if (closed) {
            // The closing slot receives a copy of the first converted point, so the figure ends
            // where it starts. This step runs after the loops because result[0] must already hold
            // its final value.
            result[0].copyTo(result[result.length - 1]);
        }

        return result;
    }

    /**
     * This has the same checks, layout and relative decoding as the integer version, with float
     * source points, so keep the two in step when changing either.
     */
    public static FloatPoint[] toPointArrayFromFloats(PointF2[] pointsArray, int offset, int count, boolean relativeMode, boolean closed) {
        if (offset < 0 || offset > pointsArray.length - 1) {
            throw new ArgumentOutOfRangeException2("offset");
        }

        if (offset + count > pointsArray.length) {
            throw new ArgumentOutOfRangeException2("count");
        }

        FloatPoint[] result = (FloatPoint[]) ArrayUtils2.unwrap(
                ArrayUtils2.createInstance(TypeHelper.typeOf(FloatPoint.class), count + (closed ? 1 : 0)));

        if (relativeMode) {
            float x = 0, y = 0;
            for (int i = 0; i < count; i++) {
                result[i] = new FloatPoint(x + pointsArray[i + offset].getX(), y + pointsArray[i + offset].getY());
                x = pointsArray[i + offset].getX();
                y = pointsArray[i + offset].getY();
            }
        } else {
            for (int i = 0; i < count; i++) {
                result[i] = new FloatPoint(pointsArray[i + offset].getX(), pointsArray[i + offset].getY());
            }
        }

        if (closed) {
            result[0].copyTo(result[result.length - 1]);
        }

        return result;
    }
}
