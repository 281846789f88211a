package com.belvovio.viewer.internal.c.a.ps.internal.paths3;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultFunctions;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.drawing7.Size2;

import java.util.LinkedList;
import java.util.List;

/**
 * Converts between float points and a packed integer form. In both directions Y is passed as the
 * first constructor argument and X as the second.
 */
public final class PointConverter {

    /**
     * 24-bit mask for the fractional part of a packed value. Its maximum, 0xFFFFFF, represents a
     * fraction of 1.
     */
    private static final int rgbMask = 0x00FFffff;
    /**
     * Canvas-relative scale used by toUnitPoint and toScaledPoint. Each coordinate is divided or
     * multiplied by scaleFactor over the matching size.
     */
    private static int scaleFactor = 0x00FFff00;

    /**
     * Convert <see cref="PointF2"/> float value to the raw integer pixel's value.
     */
    public static Point2[] toRawPoints(PointF2[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }

        // An empty input gives an empty array, and element order is preserved.
        return convertArray(points, new ResultFunctions.Func1<PointF2, Point2>() {
            @Override
            public Point2 execute(PointF2 arg) {
                return PointConverter.toPixelPoint(arg);
            }
        }, new Point2[]{});
    }

    /**
     * Convert raw integer values to <see cref="PointF2"/> float values.
     */
    public static PointF2[] toPointFs(Point2[] rawPoints) {
        if (rawPoints == null) {
            throw new ArgumentNullException("points");
        }

        return convertArray(rawPoints, new ResultFunctions.Func1<Point2, PointF2>() {
            @Override
            public PointF2 execute(Point2 arg) {
                return PointConverter.toUnitPointValue(arg);
            }
        }, new PointF2[]{});
    }

    /**
     * Convert a raw point to a unit point based on the given size.
     */
    public static PointF2 toUnitPoint(Point2 rawPoint, Size2 sizeFactor) {
        //As the coordinates in the file relative to the canvas they should be scaled based on file-related info like assetSize.Height or .Width.
        return new PointF2(rawPoint.getY() / (PointConverter.scaleFactor / sizeFactor.getWidth()),
                rawPoint.getX() / (PointConverter.scaleFactor / sizeFactor.getHeight()));
    }

    /**
     * Scales a unit point to raw coordinates for assetSize. Y goes into the first coordinate, and
     * each value is rounded with Math.round.
     */
    public static Point2 toScaledPoint(PointF2 unitPoint, Size2 assetSize) {
        //All points saved with regard to the canvas size,
        //so we should scale them in relation to the real asset size
        return new Point2(
                Math.round(unitPoint.getY() * (PointConverter.scaleFactor / assetSize.getHeight())),
                Math.round(unitPoint.getX() * (PointConverter.scaleFactor / assetSize.getWidth())));
    }

    /**
     * Convert <see cref="PointF2"/> float value to the raw integer pixel's value.
     */
    public static Point2[] toRawPoints(IGenericArray<PointF2> pointsValues) {
        if (pointsValues == null) {
            throw new ArgumentNullException("points");
        }

        return convertIterable(pointsValues, new ResultActions.Func1<PointF2, Point2>() {
            @Override
            public Point2 execute(PointF2 arg) {
                return PointConverter.toPixelPoint(arg);
            }
        }, new Point2[0]);
    }

    /**
     * Convert raw integer values to <see cref="PointF2"/> float values.
     */
    public static PointF2[] toPointFs(IGenericArray<Point2> rawPointValues) {
        if (rawPointValues == null) {
            throw new ArgumentNullException("points");
        }

        return convertIterable(rawPointValues, new ResultActions.Func1<Point2, PointF2>() {
            @Override
            public PointF2 execute(Point2 arg) {
                return PointConverter.toUnitPointValue(arg);
            }
        }, new PointF2[0]);
    }

    /**
     * Convert <see cref="PointF2"/> float value to the raw integer pixel's value.
     */
    private static Point2 toPixelPoint(PointF2 pt) {

        return new Point2(packFloat(pt.getY()), packFloat(pt.getX()));
    }

    /**
     * Convert integer unit point's value to the <see cref="PointF2"/> float value.
     */
    private static PointF2 toUnitPointValue(Point2 rawPoint) {

        return new PointF2(unpackFloat(rawPoint.getY()), unpackFloat(rawPoint.getX()));
    }

    // Packs a float into an int: the integer part in the high byte and,
    // for values below 1, the fraction in the low 24 bits.
    static int packFloat(float f) {
        // Values at or above 1 keep only the integer part in the high byte, so packFloat(2.0) is 2
        // << 24 = 33554432. packFloat(0.5) is 0 in the high byte plus roughly half of 0xFFFFFF,
        // about 8388607.
        return (TypeHelper.castToInt(MathUtils.floor(f)) << 24)
                ^ ((f < 1) ? (TypeHelper.castToInt(rgbMask * f)) : 0);
    }

    // Unpacks a value produced by packFloat.
    static float unpackFloat(int i) {
        // The arithmetic shift keeps the sign of the high byte. The fraction is added unless the
        // integer part is 1. For example, 33554432 unpacks to 2.0 and 8388607 unpacks to about
        // 0.5.
        int sign = i >> 24;
        return sign + ((sign == 1) ? 0 : (i & rgbMask) / (rgbMask * 1.0f));
    }

    private static <T1, T2> T2[] convertIterable(
            IGenericArray<T1> fromValues,
            ResultActions.Func1<T1, T2> converter,
            T2[] toTypeArray) {
        // toTypeArray only supplies the element type. Because it is empty, toArray allocates a new
        // array of the result's length.
        List<T2> result = new LinkedList<T2>();
        for (T1 value : fromValues) {
            result.add(converter.execute(value));
        }

        return result.toArray(toTypeArray);
    }

    private static <T1, T2> T2[] convertArray(
            T1[] fromValues,
            ResultFunctions.Func1<T1, T2> converter,
            T2[] toTypeArray) {
        List<T2> result = new LinkedList<T2>();
        for (T1 value : fromValues) {
            result.add(converter.execute(value));
        }

        return result.toArray(toTypeArray);
    }

}
