/*
 * Base for records whose body is a 16-byte bounds rectangle, a point count and that many 4-byte
 * points. read, write and getBodySize share that layout, and subclasses such as PolygonRecord
 * decide what playback does with the points.
 */
package com.belvovio.viewer.internal.imaging.drawing.emf.internal.records;

import com.belvovio.viewer.internal.c.a.i.internal.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.binaryio.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public abstract class PointArrayRecordBase extends Record
{
    Rectangle bounds;
    Point[] points;

    @Override
    public void read(byte[] buf, int offset, int size) throws FormatException2, IOException
    {
        int offs0 = offset;
        bounds = BinaryIo.readRectangle(buf, offset);
        offset += 16;

        int count = BinaryIo.readInt(buf, offset);
        offset += 4;

        // Rejects a negative count or one whose points would run past the body. The product is
        // formed in long so a large count cannot wrap; e.g. size 28 leaves 8 bytes, which is
        // enough for exactly 2 points.
        if (count < 0 || 4L * count > size - (offset - offs0))
            throw new IOException("Error reading points");

        points = new Point[count];
        for (int i = 0; i < count; i++)
        {
            points[i] = BinaryIo.readPoint(buf, offset);
            offset += 4;
        }
    }

    @Override
    public int getBodySize()
    {
        return 16 + 4 + 4 * (points != null ? points.length : 0);
    }

    @Override
    public int write(byte[] buf, int offset)
    {
        // A null array is written as a count of zero with no points, matching the 20 bytes that
        // getBodySize reports for it.
        int count = points != null ? points.length : 0;
        BinaryIo.writeRectangle(buf, offset, bounds);
        offset += 16;
        BinaryIo.writeInt(buf, offset, count);
        offset += 4;
        for (int i = 0; i < count; i++)
        {
            BinaryIo.writePoint(buf, offset, points[i]);
            offset += 4;
        }
        return offset;
    }
}
