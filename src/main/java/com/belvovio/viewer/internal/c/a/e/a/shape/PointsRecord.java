/*
 * Base for records that carry a list of points. parse reads an unsigned 16-bit count followed by
 * that many points of 4 bytes each into the points array that subclasses draw.
 */
package com.belvovio.viewer.internal.c.a.e.a.shape;

import java.awt.Point;
import java.io.IOException;

import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.BaseRecord;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;

public abstract class PointsRecord extends BaseRecord {
    protected Point[] points;

    protected PointsRecord() {
    }

    protected PointsRecord(Point[] points) {
        this.points = points;
    }

    @Override
    public void parse(byte[] data, int offset, int size) throws EmfException, IOException {
        // The count is unsigned, 0 to 65535. A count of 3 consumes 2 + 12 = 14 bytes, and a count
        // of 0 leaves an empty array.
        int count = DataReader.readUnsignedShort(data, offset);
        offset += 2;
        this.points = new Point[count];

        for (int index = 0; index < count; ++index) {
            this.points[index] = DataReader.readPointShort(data, offset);
            offset += 4;
        }

    }
}
