/*
 * Reads and writes points as pairs of 16-bit signed integers, X before Y. It handles single
 * points, flat arrays, and caller-counted groups. Bulk reads check that the stream holds four
 * bytes per point before allocating and throw InvalidStateException otherwise. Writes narrow each
 * coordinate to short.
 */
package com.belvovio.viewer.internal.binarywriter;

import com.belvovio.viewer.internal.core.api.imaging.exceptions.general.InvalidStateException;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class ShortPointCodec {
    private ShortPointCodec() {
    }

    public static Point2 readPoint(BinaryReader binaryReader) {
        return new Point2(binaryReader.readShort(), binaryReader.readShort());
    }

    public static Point2[] readPoints(int count, BinaryReader binaryReader) {
        // Four bytes per point in long arithmetic. A negative count gives a negative byte count
        // and is rejected.
        checkAvailable(binaryReader, count * 4L);
        Point2[] points = new Point2[count];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point2(binaryReader.readShort(), binaryReader.readShort());
        }
        return points;
    }

    public static void writePoints(BinaryWriter binaryWriter, Point2[] points) {
        for (Point2 point : points) {
            // The cast keeps only the low 16 bits: 70000 is written as 4464, and 40000 as -25536.
            binaryWriter.writeShort((short) point.getX());
            binaryWriter.writeShort((short) point.getY());
        }
    }

    public static Point2[][] readPointGroups(int[] counts, BinaryReader binaryReader) {
        long total = 0;
        for (int count : counts) {
            // Negative counts are rejected one by one, because a pair like 3 and -3 would sum to 0
            // and pass the combined check.
            if (count < 0) {
                checkAvailable(binaryReader, count);
            }
            total += count;
        }
        checkAvailable(binaryReader, total * 4L);
        Point2[][] pointGroups = new Point2[counts.length][];
        for (int i = 0; i < pointGroups.length; i++) {
            Point2[] points = new Point2[counts[i]];
            for (int j = 0; j < points.length; j++) {
                points[j] = new Point2(binaryReader.readShort(), binaryReader.readShort());
            }
            pointGroups[i] = points;
        }
        return pointGroups;
    }

    public static void writePointGroups(BinaryWriter binaryWriter, Point2[][] pointGroups) {
        for (Point2[] points : pointGroups) {
            for (Point2 point : points) {
                binaryWriter.writeShort((short) point.getX());
                binaryWriter.writeShort((short) point.getY());
            }
        }
    }

    private static void checkAvailable(BinaryReader binaryReader, long byteCount) {
        // Measured from the current position, so call it right before the read it guards.
        long available = binaryReader.getBaseStream().getLength() - binaryReader.getBaseStream().getPosition();
        if (byteCount < 0 || byteCount > available) {
            throw new InvalidStateException("Point data exceeds the stream length.");
        }
    }
}
