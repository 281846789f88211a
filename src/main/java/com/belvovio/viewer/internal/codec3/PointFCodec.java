/*
 * Converts float points to and from pairs of 32-bit floats, one point at a time or as arrays. It
 * also reads a slice of an array. No count is stored, so callers pass it.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class PointFCodec {
    public static PointF2 readPointF(BinaryReader reader) {
        // Java evaluates arguments left to right, so X is read before Y.
        return new PointF2(reader.readSingle(), reader.readSingle());
    }

    public static void writePointF(PointF2 value, BinaryWriter writer) {
        writer.writeSingle(value.getX());
        writer.writeSingle(value.getY());
    }

    public static PointF2[] readPointFArray(int numPoints, BinaryReader reader) {
        PointF2[] result = new PointF2[numPoints];
        for (int i = 0; i < result.length; i++) {
            result[i] = new PointF2(reader.readSingle(), reader.readSingle());
        }
        return result;
    }

    public static void writePointFArray(PointF2[] value, BinaryWriter writer) {
        for (PointF2 point : value) {
            writer.writeSingle(point.getX());
            writer.writeSingle(point.getY());
        }
    }

    /**
     * The reader must sit at point 0. For example, startIndex 2 and endIndex 5 skip 16 bytes and
     * read 3 points.
     */
    public static PointF2[] readPointFArrayRange(int startIndex, int endIndex, BinaryReader reader) {
        PointF2[] result = new PointF2[endIndex - startIndex];

        if (startIndex > 0)
            reader.baseStream().seek((long) (startIndex) << 3, 1);

        for (int i = 0; i < result.length; i++) {
            result[i] = new PointF2(reader.readSingle(), reader.readSingle());
        }
        return result;
    }

    private PointFCodec() {
    }
}
