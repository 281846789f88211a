/*
 * Reads and writes points stored as two 32-bit floats, eight bytes per point, either singly, as
 * counted arrays, or as a start/end range. The array forms carry no length in the stream, so
 * callers pass the count when reading and track it themselves when writing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

import java.util.Arrays;

/**
 * Helper class for points.
 */
public final class PointCodec {
    private static final int INITIAL_CAPACITY = 1024;

    private PointCodec() {
    }

    /**
     * Returns points unchanged while index fits, otherwise a copy doubled but capped at count; the
     * long product avoids int overflow.
     */
    private static PointF2[] ensureCapacity(PointF2[] points, int index, int count) {
        if (index < points.length) {
            return points;
        }
        return Arrays.copyOf(points, (int) Math.min(count, (long) points.length * 2));
    }

    public static PointF2 readPoint(BinaryReader reader) {
        return new PointF2(reader.readFloat(), reader.readFloat());
    }

    public static void writePoint(PointF2 point, BinaryWriter writer) {
        writer.writeSingle(point.getX());
        writer.writeSingle(point.getY());
    }

    public static PointF2[] readPoints(int count, BinaryReader reader) {
        // At most 1024 slots up front, so a large count from the stream allocates only as points
        // are read; a negative count throws NegativeArraySizeException.
        PointF2[] points = new PointF2[Math.min(count, INITIAL_CAPACITY)];
        for (int index = 0; index < count; index++) {
            points = ensureCapacity(points, index, count);
            points[index] = new PointF2(reader.readFloat(), reader.readFloat());
        }

        return points;
    }

    public static void writePoints(PointF2[] points, BinaryWriter writer) {
        for (PointF2 point : points) {
            writer.writeSingle(point.getX());
            writer.writeSingle(point.getY());
        }
    }

    /**
     * Returns end - start points after skipping start points from the current position; for
     * example, start 2 and end 5 skip 16 bytes and read three points.
     */
    public static PointF2[] readPointRange(int start, int end, BinaryReader reader) {
        int count = end - start;
        PointF2[] points = new PointF2[Math.min(count, INITIAL_CAPACITY)];
        if (start > 0) {
            // origin 1: relative to the current position
            reader.getBaseStream().seek((long)start << 3, 1);
        }

        for (int index = 0; index < count; index++) {
            points = ensureCapacity(points, index, count);
            points[index] = new PointF2(reader.readFloat(), reader.readFloat());
        }

        return points;
    }
}
