/*
 * Shared layout for records carrying one point list: an unsigned 2-byte count followed by that
 * many 4-byte points. readFrom, getDataSize and writeTo all follow this layout, and subclasses
 * supply the type and the rendering.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textout;

import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.errors.FormatException2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.binary.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.BaseRecord;
import java.awt.Point;
import java.io.IOException;

public abstract class PointsRecord extends BaseRecord
{
    protected Point[] points;

    protected PointsRecord()
    {
    }

    protected PointsRecord(Point[] points)
    {
        this.points = points;
    }

    @Override
    public void readFrom(byte[] data, int index, int size) throws FormatException2, IOException
    {
        // Read as unsigned, so the count runs from 0 to 65535. A count of 0 gives an empty array.
        final int count = BinaryIo.readUnsignedShort(data, index);
        index += 2;

        points = new Point[count];
        for (int i = 0; i < count; i++)
        {
            points[i] = BinaryIo.readPoint(data, index);
            index += 4;
        }
    }

    @Override
    public int getDataSize()
    {
        // Example: 3 points take 2 + 3 * 4 = 14 bytes.
        return 2 + points.length * 4;
    }

    @Override
    public int writeTo(byte[] data, int index)
    {
        // Only the low 16 bits of the length are written, so the array must hold at most 65535
        // points for the count to match the points that follow.
        BinaryIo.writeShort(data, index, (short) points.length);
        index += 2;

        for (int i = 0; i < points.length; i++)
        {
            BinaryIo.writePoint(data, index, points[i]);
            index += 4;
        }
        return index;
    }
}
