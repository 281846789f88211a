/*
 * Reads, writes and measures a shape record. It has a fixed part (offset X, width, height, a
 * colour through ColorIo, and depth), followed by a 32-bit point count and that many 32-bit
 * values. getShapeSize adds the 20 fixed bytes in ComplexRecordSize to the count and point bytes,
 * following the same null-or-empty rule writeShape uses when it writes the count.
 */
package com.belvovio.viewer.internal.serialization.records2;

import java.util.Arrays;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.ComplexRecord;
import com.belvovio.viewer.internal.drawing.records3.ColorIo;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class ShapeCodec {

    public static ComplexRecord readShape(InputStreamReader2 stream)
    {
        ComplexRecord res = new ComplexRecord();

        res.setOffsetX(stream.readInt32());
        res.setWidth( stream.readInt32());
        res.setHeight(stream.readInt32());
        res.setOffsetY(ColorIo.readRgb(stream));
        res.setDepth( stream.readInt32());

        // read points if any available
        int pointsNum = stream.readInt32();
        // A count of zero or less leaves the points unset, so the record keeps whatever default
        // ComplexRecord has.
        if (pointsNum > 0)
        {
            int[] points = readValues(stream, pointsNum);
            res.setPoints(points);
        }

        return res;
    }

    private static int[] readValues(InputStreamReader2 stream, int count)
    {
        // Allocates up to 1024 slots at first and doubles until count is reached, so memory grows
        // only with the values actually read. The long arithmetic keeps the doubling from
        // overflowing int.
        int[] values = new int[Math.min(count, 1024)];
        for (int i = 0; i < count; i++)
        {
            if (i == values.length)
            {
                values = Arrays.copyOf(values, (int) Math.min((long) count, 2L * values.length));
            }
            values[i] = stream.readInt32();
        }
        return values;
    }

    /// <summary>
    /// Size in bytes of the fixed part of a shape record
    /// </summary>
    private static final int ComplexRecordSize = 20;

    /// <summary>
    /// Calculates binary size of a shape record
    /// </summary>
    /// <param name="shape">ComplexRecord instance</param>
    /// <returns>Size of shape record as int</returns>
    public static int getShapeSize(ComplexRecord shape)
    {
        int res = ComplexRecordSize;
        int[] points = shape.getPoints();
        if (points != null && points.length > 0)
        {
            // For example, three points give 20 + 4 + 12 = 36 bytes.
            res += 4 /*count*/ + (points.length /*points*/ * 4 /*int size*/);
        }
        else
        {
            // A null or empty point array still costs the 4-byte count, giving 24, which matches
            // the zero that writeShape writes.
            res += 4 /*count*/;
        }
        return res;
    }

    /// <param name="writer">BinaryWriter</param>
    /// <param name="shape">ComplexRecord instance</param>
    public static void writeShape(BinaryWriter writer, ComplexRecord shape)
    {
        writer.writeInt(shape.getOffsetX());
        writer.writeInt(shape.getWidth());
        writer.writeInt(shape.getHeight());
        ColorIo.writeRgb(writer, shape.getOffsetY());
        writer.writeInt(shape.getDepth());
        int[] points = shape.getPoints();
        // Null and empty arrays both write a count of zero, and readShape leaves points unset when
        // it reads that zero back.
        if (points != null && points.length > 0)
        {
            writer.writeInt(points.length);
            for (int i = 0; i < points.length; i++)
            {
                writer.writeInt(points[i]);
            }
        }
        else
        {
            writer.writeInt(0);
        }
    }
}
