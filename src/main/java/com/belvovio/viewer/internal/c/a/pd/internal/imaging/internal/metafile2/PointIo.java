/*
 * Reads and writes Point2 values as pairs of 32-bit integers, X first and then Y, so each point
 * takes 8 bytes. The read and write methods mirror each other and store no counts. Callers must
 * supply the number of points, or the group sizes, from elsewhere when reading back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

/**
 * I/O helper routines for the {@link Point2} structure.
 */
public final class PointIo {
    public static Point2 readPoint(BinaryReader reader) {
        // Java evaluates arguments left to right, so the first integer read becomes X.
        return new Point2(reader.readInt32(), reader.readInt32());
    }

    public static void writePoint(BinaryWriter writer, Point2 pt) {
        writer.writeInt32(pt.getX());
        writer.writeInt32(pt.getY());
    }

    /**
     * A count of zero yields an empty array and reads nothing; a negative count makes the array
     * allocation throw.
     */
    public static Point2[] readPoints(int count, BinaryReader reader) {
        Point2[] a = new Point2[count];
        for (int i = 0; i < count; i++) {
            a[i] = new Point2(reader.readInt32(), reader.readInt32());
        }

        return a;
    }

    public static void writePoints(BinaryWriter writer, Point2[] pt) {
        for (Point2 aPt : pt) {
            writer.writeInt32(aPt.getX());
            writer.writeInt32(aPt.getY());
        }
    }

    /**
     * Counts {2, 3} read 5 points, 40 bytes, and split them into groups of 2 and 3 in stream
     * order.
     */
    public static Point2[][] readPointGroups(int[] counts, BinaryReader reader) {
        Point2[][] pointGroups = new Point2[counts.length][];
        for (int i = 0; i < pointGroups.length; i++) {
            Point2[] a = new Point2[counts[i]];
            for (int j = 0; j < a.length; j++) {
                a[j] = new Point2(reader.readInt32(), reader.readInt32());
            }

            pointGroups[i] = a;
        }

        return pointGroups;
    }

    /**
     * Groups are written back to back without their sizes, matching what readPointGroups expects
     * given the same counts.
     */
    public static void writePointGroups(BinaryWriter writer, Point2[][] pointGroups) {
        for (Point2[] pointGroup : pointGroups) {
            for (Point2 aPointGroup : pointGroup) {
                writer.writeInt32(aPointGroup.getX());
                writer.writeInt32(aPointGroup.getY());
            }
        }
    }

    private PointIo() {
    }
}
