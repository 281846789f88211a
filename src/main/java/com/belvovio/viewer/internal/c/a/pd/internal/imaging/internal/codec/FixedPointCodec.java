/*
 * Reads and writes point lists stored as pairs of 16-bit integers, four bytes per point, with no
 * count in the stream, so callers supply a count or a start/end range. Readers grow their arrays
 * by capped doubling, and writers convert each float coordinate through TypeHelper.toFixed before
 * writing it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

import java.util.Arrays;

/**
 * Helper class for fixed points.
 */
public final class FixedPointCodec {
    private static final int INITIAL_CAPACITY = 1024;

    private FixedPointCodec() {
    }

    /**
     * Returns the same array while index fits, otherwise a copy doubled but never past count; for
     * example, count 3000 grows 1024, 2048, then 3000.
     */
    private static PointF2[] ensureCapacity(PointF2[] points, int index, int count) {
        if (index < points.length) {
            return points;
        }
        return Arrays.copyOf(points, (int) Math.min(count, (long) points.length * 2));
    }

    public static PointF2[] readFixedPoints(int count, BinaryReader reader) {
        // For count 0 this gives an empty array and the loop is skipped.
        PointF2[] points = new PointF2[Math.min(count, INITIAL_CAPACITY)];
        for (int index = 0; index < count; index++) {
            points = ensureCapacity(points, index, count);
            // Java evaluates arguments left to right, so the first 16-bit value becomes x and the
            // second y.
            points[index] = new PointF2(reader.readInt16(), reader.readInt16());
        }

        return points;
    }

    public static void writeFixedPoints(PointF2[] points, BinaryWriter writer) {
        for (PointF2 point : points) {
            writer.writeInt16(TypeHelper.toFixed(point.getX()));
            writer.writeInt16(TypeHelper.toFixed(point.getY()));
        }
    }

    /**
     * Returns end - start points, first skipping start points of four bytes each when start is
     * positive; with start 0, reading begins at the current position.
     */
    public static PointF2[] readFixedPointRange(int start, int end, BinaryReader reader) {
        int count = end - start;
        PointF2[] points = new PointF2[Math.min(count, INITIAL_CAPACITY)];
        if (start > 0) {
            // origin 1: relative to the current position
            reader.getBaseStream().seek((long)start << 2, 1);
        }

        for (int index = 0; index < count; index++) {
            points = ensureCapacity(points, index, count);
            points[index] = new PointF2(reader.readInt16(), reader.readInt16());
        }

        return points;
    }

    /**
     * With start 0 or less, this writes the whole array, producing the same bytes as
     * writeFixedPoints.
     */
    public static void writeFixedPointsFrom(PointF2[] points, int start, BinaryWriter writer) {
        if (start > 0) {
            throw new NotImplementedException();
        }

        writeFixedPoints(points, writer);
    }
}
