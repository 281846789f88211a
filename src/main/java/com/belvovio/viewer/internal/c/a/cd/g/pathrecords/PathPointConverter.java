/*
 * Converts whole arrays between float path points and the fixed-point integers stored in path
 * records, in both directions. Each public method wraps a per-element conversion in a FunctionTask
 * and hands it to convertArray. convertArray applies that task in order and returns an array of
 * the target type. The element conversions also swap the axes, so a stored point's x holds the
 * encoded y of the path point.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pathrecords;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.functional.FunctionTask;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.LinkedList;
import java.util.List;

public final class PathPointConverter {
    public static Point2[] fromPathPoints(PointF2[] points) {
        // A null array throws, and an empty array yields an empty result.
        if (points == null) {
            throw new ArgumentNullException2("points");
        } else {
            return (Point2[]) convertArray(points, new FunctionTask() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Imaging.FileFormats.Core.VectorPaths.PathPointConverter.FromPathPoint(Aspose.CAD.PointF)";
                }

                public Point2 convert(PointF2 pathPoint) {
                    return PathPointConverter.toPoint(pathPoint);
                }

                @Override
                public Object process(Object arg) {
                    return convert((PointF2) arg);
                }
            }, new Point2[0]);
        }
    }

    public static PointF2[] toPathPoints(Point2[] points) {
        if (points == null) {
            throw new ArgumentNullException2("points");
        } else {
            return (PointF2[]) convertArray(points, new FunctionTask() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Imaging.FileFormats.Core.VectorPaths.PathPointConverter.ToPathPoint(Aspose.CAD.Point)";
                }

                public PointF2 convert(Point2 point) {
                    return PathPointConverter.toPathPoint(point);
                }

                @Override
                public Object process(Object arg) {
                    return convert((Point2) arg);
                }
            }, new PointF2[0]);
        }
    }

    private static Point2 toPoint(PointF2 point) {
        // Axes are swapped here and swapped back in toPathPoint, so a round trip keeps x and y in
        // place.
        return new Point2(encodeFloat(point.getY()), encodeFloat(point.getX()));
    }

    private static PointF2 toPathPoint(Point2 point) {
        return new PointF2(decodeFloat(point.getY()), decodeFloat(point.getX()));
    }

    // Fixed point: integer part in the high byte, fraction in the low 24 bits.
    static int encodeFloat(float value) {
        // A fraction is added only for values below 1, so 0.0 encodes to 0 and 1.0 encodes to 1 <<
        // 24 = 16777216.
        return TypeHelper.toInt(MathOps.floor(value)) << 24 ^ (value < 1.0F ? TypeHelper.toInt(1.6777215E7F * value) : 0);
    }

    static float decodeFloat(int value) {
        // An integer part of exactly 1 decodes to 1.0 and the low bits are ignored. Otherwise the
        // low 24 bits are scaled back, so 8388608 decodes to about 0.5.
        return (float) (value >> 24) + ((float) (value >> 24) == 1.0F ? 0.0F : (float) (value & 16777215) / 1.6777215E7F);
    }

    private static <T1, T2> T2[] convertArray(T1[] inputElements, FunctionTask<T1, T2> converter, T2[] outputArray) {
        List<T2> elements = new LinkedList();
        T1[] inputs = inputElements;
        int count = inputElements.length;

        for (int index = 0; index < count; ++index) {
            T1 element = inputs[index];
            elements.add(converter.process(element));
        }

        // The zero-length array lets toArray allocate a result with the right element type and
        // size.
        return elements.toArray(outputArray);
    }
}
