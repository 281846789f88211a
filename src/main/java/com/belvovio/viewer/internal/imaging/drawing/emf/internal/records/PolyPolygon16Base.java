/*
 * Stores, reads, sizes and writes a record of several point groups. The layout is a 16-byte
 * rectangle, a group count, a total point count, one int length per group, then all points at 8
 * bytes each. read checks every count against the bytes left in the buffer before allocating.
 * pointCount must equal the sum of the group lengths for getBodySize and write to match the data.
 * Subclasses add the record type and the drawing call.
 */
package com.belvovio.viewer.internal.imaging.drawing.emf.internal.records;

import com.belvovio.viewer.internal.imaging.drawing.emf.internal.io.BinaryIo;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public abstract class PolyPolygon16Base extends com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record {
    // ----------------------- Fields ----------------------

    Rectangle bounds;
    /**
     * Declared total of points. It is kept equal to the sum of the group lengths by read's check
     * and by updatePointCount.
     */
    int pointCount;
    Point[][] pointGroups;

    // --------------------- Constructors ------------------

    /**
     * Initializes a new instance of the PolyPolygon16Base class.
     */
    public PolyPolygon16Base() {
    }

    /**
     * Initializes a new instance of the PolyPolygon16Base class.
     */
    public PolyPolygon16Base(Point[][] pointGroups, Rectangle bounds) {
        this.pointGroups = pointGroups;
        this.bounds = bounds;
        updatePointCount();
    }

    // ----------------------- Methods ---------------------

    @Override
    public void read(byte[] buffer, int offset, int length)
            throws com.belvovio.viewer.internal.imaging.drawing.emf.internal.errors.MetafileFormatException, IOException {
        bounds = BinaryIo.readRectangle(buffer, offset);
        offset += 16;

        int groupCount = BinaryIo.readInt(buffer, offset);
        offset += 4;
        pointCount = BinaryIo.readInt(buffer, offset);
        offset += 4;
        // The length table needs 4 bytes per group, so a negative count, or one above the
        // remaining bytes divided by 4, is rejected before the array is allocated.
        if (groupCount < 0 || groupCount > (buffer.length - offset) / 4) {
            throw new IOException("Can't read PolyPoly");
        }
        pointGroups = new Point[groupCount][];

        // The number of 8-byte points that fit after the length table. For example, a 100-byte
        // buffer with offset 24 and 2 groups gives (100 - 24 - 8) / 8 = 8.
        int maxPoints = (buffer.length - offset - 4 * groupCount) / 8;
        int totalCount = 0;
        for (int i = 0; i < groupCount; i++) {
            int pointsCount = BinaryIo.readInt(buffer, offset);
            offset += 4;

            // Comparing against maxPoints - totalCount keeps the running total within maxPoints,
            // so it cannot overflow. With maxPoints 8, lengths 3 then 4 pass (4 <= 5), but 3 then
            // 6 fail.
            if (pointsCount < 0 || pointsCount > maxPoints - totalCount) {
                throw new IOException("Can't read PolyPoly");
            }
            pointGroups[i] = new Point[pointsCount];
            totalCount += pointsCount;
        }

        // With group lengths 3 and 4, the header's point count must be exactly 7, or the record is
        // rejected.
        if (totalCount != pointCount) {
            throw new IOException("Can't read PolyPoly");
        }

        // The points follow the whole length table, stored group after group in order.
        for (int i = 0; i < pointGroups.length; i++) {
            for (int j = 0; j < pointGroups[i].length; j++) {
                pointGroups[i][j] = BinaryIo.readPoint(buffer, offset);
                offset += 8;
            }
        }
    }

    @Override
    public int getBodySize() {
        // 24 is the 16-byte rectangle plus the two 4-byte counts. With 2 groups and 7 points the
        // body is 24 + 8 + 56 = 88. A null pointGroups counts as zero groups.
        return 24 + (4 * (pointGroups != null ? pointGroups.length : 0)) + (8 * pointCount);
    }

    /**
     * Recomputes the total from the current groups and needs them non-null. Call it after
     * replacing or resizing groups; otherwise getBodySize and write use a stale count.
     */
    void updatePointCount() {
        pointCount = 0;
        for (int i = 0; i < pointGroups.length; i++) {
            pointCount += pointGroups[i].length;
        }
    }

    @Override
    public int write(byte[] buffer, int offset) {
        BinaryIo.writeRectangle(buffer, offset, bounds);
        offset += 16;

        // All counts are written before any point, the order read needs so it can size and check
        // every group first.
        BinaryIo.writeInt(buffer, offset, pointGroups.length);
        offset += 4;
        BinaryIo.writeInt(buffer, offset, pointCount);
        offset += 4;

        for (int i = 0; i < pointGroups.length; i++) {
            BinaryIo.writeInt(buffer, offset, pointGroups[i].length);
            offset += 4;
        }

        for (int i = 0; i < pointGroups.length; i++) {
            for (int j = 0; j < pointGroups[i].length; j++) {
                BinaryIo.writePoint(buffer, offset, pointGroups[i][j]);
                offset += 8;
            }
        }

        // Returns the offset just past the last point.
        return offset;
    }
}
