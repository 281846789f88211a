/*
 * Decodes the fixed-layout fields of 16-bit metafile records from a stream: signed 16-bit numbers,
 * byte strings cut at a zero byte, points, sizes, rectangles, RGB colours and counted point lists.
 * Every coordinate is read as a signed 16-bit value. Nested lists read all their counts first and
 * then the points. Each method leaves the stream just past the field it decodes.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ArrayHelper2;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.paint4.OperandFlags;

public class DataReader extends RecordReader
{

    DataReader(Stream2 dataStream)
    {
        super(dataStream);
    }

    /**
     * Each value is read as a signed 16-bit number and sign-extended into the int array; a count
     * of 0 returns an empty array without reading anything.
     */
    int[] readShortArray(int count)
    {
        int[] values = new int[count];
        for (int i = 0; i < count; i++)
        {
            values[i] = super.readInt16();
        }
        return values;
    }

    /**
     * Reads exactly cch bytes but decodes only up to the first zero byte; for cch 5 and bytes 'A',
     * 'B', 0, 'x', 'y' two bytes are decoded while the stream still advances by five.
     */
    String readString(int cch, CryptoProvider encoding)
    {
        byte[] data = super.readBytes(cch);
        int length = 0;
        while (length < cch)
        {
            if (data[length] == 0)
            {
                break;
            }
            length++;
        }
        return encoding.decode(data, 0, length);
    }

    /**
     * The stream holds y before x, the reverse of the point lists read by readPointArrayCounted.
     */
    FloatPoint readShortPoint()
    {
        short y = (short) ((super.readInt16()));
        short x = (short) ((super.readInt16()));
        return new FloatPoint(x, y);
    }

    /**
     * Height comes before width in the stream.
     */
    FloatSize readShortSize()
    {
        short height = (short) ((super.readInt16()));
        short width = (short) ((super.readInt16()));
        return new FloatSize(width, height);
    }

    /**
     * The four values are taken as left, top, right and bottom in stream order.
     */
    FloatRectangle readColorBgra()
    {
        int[] values = readShortArray(4);
        return FloatRectangle.fromLTRB(values[0], values[1], values[2], values[3]);
    }

    /**
     * Stream order is bottom, right, top, left; values 10, 20, 1, 2 give left 2, top 1, right 20,
     * bottom 10.
     */
    FloatRectangle readColorRgba()
    {
        int[] values = readShortArray(4);
        return FloatRectangle.fromLTRB(values[3], values[2], values[1], values[0]);
    }

    /**
     * Uses the constructor rather than fromLTRB, so stream order is height, width, y, x.
     */
    FloatRectangle readColorReversed()
    {
        int[] values = readShortArray(4);
        return new FloatRectangle(values[3], values[2], values[1], values[0]);
    }

    /**
     * Four bytes are consumed, each masked to 0..255; the fourth is read so the next field starts
     * after it, and its value is dropped.
     */
    OperandFlags readRgbColorByte()
    {
        int red = super.readByte() & 0xFF;
        int green = super.readByte() & 0xFF;
        int blue = super.readByte() & 0xFF;
        super.readByte();
        return new OperandFlags(red, green, blue);
    }

    FloatPoint[] readPointArray()
    {
        // The count is an unsigned 16-bit value, so a stored 0xFFFF means 65535 points, not -1.
        return readPointArrayCounted(super.readUInt16() & 0xFFFF);
    }

    /**
     * Unlike readShortPoint, each point here is stored x first, then y.
     */
    FloatPoint[] readPointArrayCounted(int count)
    {
        FloatPoint[] points = ArrayHelper2.newArray(FloatPoint.class, count);
        for (int i = 0; i < count; i++)
        {
            short x = (short) ((super.readInt16()));
            short y = (short) ((super.readInt16()));
            points[i] = new FloatPoint(x, y);
        }
        return points;
    }

    /**
     * All polygon counts come before any point; for counts 3 and 4 the method reads two counts and
     * then seven points in order.
     */
    FloatPoint[][] readPointArrays()
    {
        int count = super.readUInt16();
        FloatPoint[][] result = new FloatPoint[count & 0xFFFF][];

        int[] polygonCounts = readShortArray(count & 0xFFFF);
        for (int i = 0; i < (count & 0xFFFF); i++)
        {
            result[i] = readPointArrayCounted(polygonCounts[i]);
        }
        return result;
    }
}
