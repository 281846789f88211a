/*
 * Decodes fields of 32-bit metafile records: int, short and byte arrays, UTF-16 strings, points
 * with 32- or 16-bit coordinates, rectangles, colours, polygon lists and six-float matrices. Every
 * array read first passes its count through checkCount. That check compares the bytes the array
 * would need with the bytes left in the stream and throws before any allocation, so a corrupt
 * count fails at once rather than allocating a huge array. Polygon lists read a polygon count, one
 * skipped 32-bit value, all point counts and then each polygon's points.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ArrayHelper2;
import com.belvovio.viewer.internal.core.shared.imaging.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.paint4.OperandFlags;

public class PayloadReader extends RecordReader
{

    PayloadReader(Stream2 dataStream)
    {
        super(dataStream);
    }

    /**
     * The 32-bit count precedes the values; a negative count is rejected by checkCount inside
     * readIntArray.
     */
    int[] readIntArrayCounted()
    {
        return readIntArray(super.readInt32());
    }

    /**
     * The product is computed in long so a large count cannot wrap: count 0x40000000 at 4 bytes
     * per item needs 4294967296 bytes, which int arithmetic would turn into 0. A count that passes
     * is returned unchanged.
     */
    private int checkCount(int count, int bytesPerItem)
    {
        // Bytes between the current position and the end; for example count 10 at 8 bytes each
        // needs 80 and throws when only 50 remain.
        long remaining = getStream().getLength() - getStream().getPosition();
        if (count < 0 || (long) count * bytesPerItem > remaining)
        {
            throw new InvalidOperationException2("Invalid element count.");
        }
        return count;
    }

    int[] readIntArray(int count)
    {
        checkCount(count, 4);
        int[] data = new int[count];
        for (int i = 0; i < count; i++)
        {
            data[i] = super.readInt32();
        }
        return data;
    }

    int[] readShortArray(int count)
    {
        checkCount(count, 2);
        int[] data = new int[count];
        for (int i = 0; i < count; i++)
        {
            data[i] = super.readInt16();
        }
        return data;
    }

    /**
     * cch counts UTF-16 code units, so 2 * cch bytes are read; the scan steps two bytes at a time
     * and stops at the first aligned 00 00 pair, so for cch 4 and bytes 41 00 42 00 00 00 00 00
     * only the first four bytes are decoded.
     */
    String readUtf16String(int cch)
    {
        checkCount(cch, 2);
        int cb = cch * 2;
        byte[] data = super.readBytes(cb);
        int length = 0;
        while (length < cb)
        {
            // Indexing length + 1 stays in range because cb is even and length only takes even
            // values.
            if (data[length] == 0 && data[length + 1] == 0)
            {
                break;
            }
            length += 2;
        }

        return CryptoProvider.getUnicode().decode(data, 0, length);
    }

    FloatPoint readPoint()
    {
        int x = super.readInt32();
        int y = super.readInt32();
        return new FloatPoint(x, y);
    }

    FloatSize readSize()
    {
        int width = super.readInt32();
        int height = super.readInt32();
        return new FloatSize(width, height);
    }

    /**
     * Java evaluates arguments left to right, so the stream order is left, top, right, bottom.
     */
    FloatRectangle readColor()
    {
        return FloatRectangle.fromLTRB(readInt32(), readInt32(), readInt32(), readInt32());
    }

    /**
     * Each byte is masked to 0..255; the fourth is consumed and dropped.
     */
    OperandFlags readRgbColor()
    {
        int red = super.readByte() & 0xFF;
        int green = super.readByte() & 0xFF;
        int blue = super.readByte() & 0xFF;
        super.readByte();
        return new OperandFlags(red, green, blue);
    }

    FloatPoint[] readPointArrayCounted()
    {
        return readPointArray(super.readInt32());
    }

    /**
     * Eight bytes per point: two signed 32-bit coordinates, x first.
     */
    FloatPoint[] readPointArray(int count)
    {
        checkCount(count, 8);
        FloatPoint[] points = ArrayHelper2.newArray(FloatPoint.class, count);
        for (int i = 0; i < count; i++)
        {
            int x = super.readInt32();
            int y = super.readInt32();
            points[i] = new FloatPoint(x, y);
        }
        return points;

    }

    FloatPoint[] readShortPointArrayCounted()
    {
        return readShortPointArray(super.readInt32());
    }

    /**
     * Four bytes per point: two signed 16-bit coordinates, x first.
     */
    FloatPoint[] readShortPointArray(int count)
    {
        checkCount(count, 4);
        FloatPoint[] points = ArrayHelper2.newArray(FloatPoint.class, count);
        for (int i = 0; i < count; i++)
        {
            short x = super.readInt16();
            short y = super.readInt16();
            points[i] = new FloatPoint(x, y);
        }
        return points;
    }

    /**
     * For 2 polygons of 3 and 5 points this reads 8 header bytes, 8 count bytes and 64 point
     * bytes.
     */
    FloatPoint[][] readPointArrays()
    {
        int numberOfPolygons = super.readInt32();
        super.readInt32();
        // Checking before the outer array is allocated keeps a bad polygon count from allocating;
        // each polygon's points are checked again in readPointArray.
        checkCount(numberOfPolygons, 4);
        FloatPoint[][] result = new FloatPoint[numberOfPolygons][];
        int[] pointCounts = readIntArray(numberOfPolygons);
        for (int polygon = 0; polygon < numberOfPolygons; polygon++)
        {
            result[polygon] = readPointArray((pointCounts[polygon]));
        }

        return result;
    }

    /**
     * Same layout as readPointArrays, but each point takes four bytes with 16-bit coordinates.
     */
    FloatPoint[][] readShortPointArrays()
    {
        int numberOfPolygons = super.readInt32();
        super.readInt32();
        checkCount(numberOfPolygons, 4);
        FloatPoint[][] result = new FloatPoint[numberOfPolygons][];
        int[] pointCounts = readIntArray(numberOfPolygons);
        for (int polygon = 0; polygon < numberOfPolygons; polygon++)
        {
            result[polygon] = readShortPointArray((pointCounts[polygon]));
        }

        return result;
    }

    /**
     * Six 32-bit floats in stream order a, b, c, d, tx, ty.
     */
    Fill readMatrix()
    {
        float a = readSingle();
        float b = readSingle();
        float c = readSingle();
        float d = readSingle();
        float tx = readSingle();
        float ty = readSingle();
        return new Fill(a, b, c, d, tx, ty);
    }

    /**
     * Each byte is stored unsigned, in 0..255.
     */
    int[] readByteArray(int count)
    {
        checkCount(count, 1);
        int[] array = new int[count];
        for (int i = 0; i < count; i++)
        {
            array[i] = super.readByte() & 0xFF;
        }

        return array;
    }
}
