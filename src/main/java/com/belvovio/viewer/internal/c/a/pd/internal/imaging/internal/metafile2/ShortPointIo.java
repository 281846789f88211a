/*
 * Reads and writes Point2 values as pairs of 16-bit integers, X then Y, so each point takes 4
 * bytes. Reading widens each value to int. Writing casts back to short, so only coordinates within
 * the 16-bit range survive a round trip. As with the 32-bit variant, counts are not stored and
 * must be supplied when reading.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

/**
 * I/O helper routines for short points.
 */
public final class ShortPointIo {
    public static Point2 readShortPoint(BinaryReader reader) {
        // Left-to-right argument evaluation makes the first 16-bit value X.
        return new Point2(reader.readInt16(), reader.readInt16());
    }

    /**
     * A count of zero gives an empty array; a negative count makes the allocation throw.
     */
    public static Point2[] readShortPoints(int count, BinaryReader reader) {
        Point2[] a = new Point2[count];
        for (int i = 0; i < a.length; i++) {
            a[i] = new Point2(reader.readInt16(), reader.readInt16());
        }

        return a;
    }

    /**
     * The cast keeps the low 16 bits, so an X of 70000 is written as 4464 and reads back as 4464.
     */
    public static void writeShortPoints(BinaryWriter writer, Point2[] pt) {
        for (Point2 aPt : pt) {
            writer.writeInt16((short) aPt.getX());
            writer.writeInt16((short) aPt.getY());
        }
    }

    /**
     * Counts {1, 2} read 3 points, 12 bytes, into groups of 1 and 2.
     */
    public static Point2[][] readShortPointGroups(int[] counts, BinaryReader reader) {
        Point2[][] pointGroups = new Point2[counts.length][];
        for (int i = 0; i < pointGroups.length; i++) {
            Point2[] a = new Point2[counts[i]];
            for (int j = 0; j < a.length; j++) {
                a[j] = new Point2(reader.readInt16(), reader.readInt16());
            }

            pointGroups[i] = a;
        }

        return pointGroups;
    }

    /**
     * Group sizes are not written, and each coordinate is narrowed to 16 bits as in
     * writeShortPoints.
     */
    public static void writeShortPointGroups(BinaryWriter writer, Point2[][] pointGroups) {
        for (Point2[] pointGroup : pointGroups) {
            for (Point2 aPointGroup : pointGroup) {
                writer.writeInt16((short) aPointGroup.getX());
                writer.writeInt16((short) aPointGroup.getY());
            }
        }
    }

    private ShortPointIo() {
    }
}
