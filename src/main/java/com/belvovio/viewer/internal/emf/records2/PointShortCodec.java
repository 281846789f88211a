/*
 * Reads and writes points as pairs of signed 16-bit integers, x then y, 4 bytes per point,
 * widening them to floats on read and narrowing them through TypeHelper.toInt16 on write.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;

public final class PointShortCodec {
    public static PointF2[] readPoints(int length, InputStreamReader2 accessor) {
        PointF2[] points = (PointF2[]) ArrayUtils2.toJavaArray(
                ArrayUtils2.createInstance(TypeHelper.getType(PointF2.class), length));
        for (int i = 0; i < points.length; i++) {
            // Left-to-right argument evaluation makes the first value read x and the second y.
            points[i] = new PointF2(accessor.readInt16(), accessor.readInt16());
        }
        return points;
    }

    public static void writePoints(PointF2[] points, BinaryWriter writer) {
        for (int i = 0; i < points.length; i++) {
            writer.writeInt16(TypeHelper.toInt16(points[i].getX()));
            writer.writeInt16(TypeHelper.toInt16(points[i].getY()));
        }
    }

    public static PointF2[] readPointsSeek(int startIndex, int endIndex, InputStreamReader2 accessor) {
        PointF2[] points = (PointF2[]) ArrayUtils2.toJavaArray(
                ArrayUtils2.createInstance(TypeHelper.getType(PointF2.class), endIndex - startIndex));
        if (startIndex > 0) {
            // Skips startIndex points at 4 bytes each, half the stride of PointCodec, so a
            // startIndex of 3 moves the stream by 12 bytes.
            accessor.getBaseStream().seek(startIndex << 2, 1);
        }
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF2(accessor.readInt16(), accessor.readInt16());
        }
        return points;
    }

    /**
     * Writes the whole array with no offset when structIndex is zero or less; a positive
     * structIndex throws before anything is written.
     */
    public static void writePointsChecked(PointF2[] points, int structIndex, BinaryWriter writer) {
        if (structIndex > 0) {
            throw new NotImplementedException2();
        }
        writePoints(points, writer);
    }
}
