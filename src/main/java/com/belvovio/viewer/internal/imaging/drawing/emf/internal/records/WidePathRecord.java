/*
 * Like PathRecord but with 8-byte points read by readWidePoint: a 16-byte bounds rectangle, a
 * count, the points, and then one type byte per point, which PathRecordBase turns into a path.
 */
package com.belvovio.viewer.internal.imaging.drawing.emf.internal.records;

import com.belvovio.viewer.internal.c.a.i.internal.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.binaryio.BinaryIo;

import java.awt.Point;
import java.io.IOException;

public final class WidePathRecord extends PathRecordBase
{
    @Override
    public void read(byte[] buf, int offset, int size) throws FormatException2, IOException
    {
        int offs0 = offset;
        bounds = BinaryIo.readRectangle(buf, offset);
        offset += 16;

        int count = BinaryIo.readInt(buf, offset);
        offset += 4;

        // Each entry takes 9 bytes (an 8-byte point plus a type byte), computed in long to avoid
        // overflow; e.g. size 47 leaves 27 bytes after the 20-byte prefix, enough for 3 entries
        // but not 4.
        if (count < 0 || 9L * count > size - (offset - offs0))
            throw new IOException("Error reading points");

        flags = new byte[count];
        points = new Point[count];
        for (int i = 0; i < points.length; i++)
        {
            points[i] = BinaryIo.readWidePoint(buf, offset);
            offset += 8;
        }
        for (int i = 0; i < flags.length; i++)
        {
            flags[i] = buf[offset++];
        }
    }

    @Override
    public int getType()
    {
        return 56;
    }

    @Override
    public int getBodySize()
    {
        return 16 + 4 + 9 * (points != null ? points.length : 0);
    }

    @Override
    public int write(byte[] buf, int offset)
    {
        BinaryIo.writeRectangle(buf, offset, bounds);
        offset += 16;

        int count = points != null ? points.length : 0;
        BinaryIo.writeInt(buf, offset, count);
        offset += 4;
        for (int i = 0; i < count; i++)
        {
            BinaryIo.writeWidePoint(buf, offset, points[i]);
            offset += 8;
        }
        // The type bytes follow all the points rather than being interleaved with them, which
        // mirrors the order read expects.
        for (int i = 0; i < count; i++)
        {
            buf[offset++] = flags[i];
        }
        return offset;
    }
}
