/*
 * Base for records whose payload is a single list of points. read, write and getSize share a
 * layout of a two-byte count followed by four bytes per point, and subclasses only add a record
 * type and play.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordBase;

import java.awt.Point;
import java.io.IOException;

public abstract class PointArrayRecord extends RecordBase {

    protected Point[] points;

    protected PointArrayRecord() {
    }

    protected PointArrayRecord(Point[] points) {
        this.points = points;
    }

    @Override
    public void read(byte[] data, int offset, int length) throws ImageException2, IOException {
        // The count is read unsigned, so it ranges from 0 to 65535; zero leaves an empty array.
        int count = ByteConverter2.readUnsignedShort(data, offset);
        offset += 2;

        points = new Point[count];
        for (int i = 0; i < count; i++) {
            points[i] = ByteConverter2.readPoint(data, offset);
            offset += 4;
        }
    }

    @Override
    public int getSize() {
        // Three points give 2 + 3 * 4 = 14 bytes.
        return 2 + points.length * 4;
    }

    @Override
    public int write(byte[] buffer, int offset) {
        // The cast keeps only the low 16 bits of the length, which read then takes as an unsigned
        // count.
        ByteConverter2.writeShort(buffer, offset, (short) points.length);
        offset += 2;
        for (int i = 0; i < points.length; i++) {
            ByteConverter2.writePoint(buffer, offset, points[i]);
            offset += 4;
        }
        return offset;
    }
}
