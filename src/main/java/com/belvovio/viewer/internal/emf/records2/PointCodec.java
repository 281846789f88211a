/*
 * Reads and writes points as pairs of 4-byte floats, x then y, so each point takes 8 bytes;
 * readPointsSeek can skip leading points before reading a range.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

public final class PointCodec {
    public static PointF2 readPoint(InputStreamReader2 accessor) {
        // Java evaluates constructor arguments left to right, so the first float read becomes x
        // and the second becomes y.
        PointF2 point = new PointF2(accessor.readSingle(), accessor.readSingle());
        return point;
    }

    public static void writePoint(PointF2 point, BinaryWriter writer) {
        writer.writeSingle(point.getX());
        writer.writeSingle(point.getY());
    }

    /**
     * Reads exactly length points; a length of zero gives an empty array and reads nothing.
     */
    public static PointF2[] readPoints(int length, InputStreamReader2 accessor) {
        PointF2[] points = (PointF2[]) ArrayUtils2.toJavaArray(
                ArrayUtils2.createInstance(TypeHelper.getType(PointF2.class), length));
        for (int i = 0; i < points.length; i++) {
            float x = accessor.readSingle();
            float y = accessor.readSingle();
            points[i] = new PointF2(x, y);
        }
        return points;
    }

    public static void writePoints(PointF2[] points, BinaryWriter writer) {
        for (int i = 0; i < points.length; i++) {
            writer.writeSingle(points[i].getX());
            writer.writeSingle(points[i].getY());
        }
    }

    /**
     * Returns endIndex - startIndex points and leaves those after endIndex unread; for example,
     * start 2 and end 5 give 3 points.
     */
    public static PointF2[] readPointsSeek(int startIndex, int endIndex, InputStreamReader2 accessor) {
        PointF2[] points = (PointF2[]) ArrayUtils2.toJavaArray(
                ArrayUtils2.createInstance(TypeHelper.getType(PointF2.class), endIndex - startIndex));
        if (startIndex > 0) {
            // Skips startIndex points at 8 bytes each, so a startIndex of 2 moves the stream by 16
            // bytes.
            accessor.getBaseStream().seek(startIndex << 3, 1);
        }
        for (int i = 0; i < points.length; i++) {
            float x = accessor.readSingle();
            float y = accessor.readSingle();
            points[i] = new PointF2(x, y);
        }
        return points;
    }
}
