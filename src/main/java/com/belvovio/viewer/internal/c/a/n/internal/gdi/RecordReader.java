package com.belvovio.viewer.internal.c.a.n.internal.gdi;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ArrayUtils;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

/**
 * This class provides access for reading metafile records.
 */
public class RecordReader extends com.belvovio.viewer.internal.c.a.n.internal.io.BinaryReader {
    /**
     * Initializes a new instance of the {@code RecordReader} class.
     *
     * @param stream The stream from which the metafile records should be read.
     */
    RecordReader(ByteStream stream) {
        super(stream);
    }

    private int checkCount(int count, int itemSize) {
        long available = getBaseStream().getLength() - getBaseStream().getPosition();
        if (count < 0 || (long) count * itemSize > available) {
            throw new InvalidOperationException("Invalid record data.");
        }
        return count;
    }

    /**
     * Reads an array of 2-byte integers.
     *
     * @param count A number of values to be read.
     * @return An array of 2-byte integers.
     */
    int[] readInts(int count) {
        checkCount(count, 2);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = readInt16();
        }
        return result;
    }
    
    /**
     * Reads a byte string.
     * @param count A number of bytes to be read.
     * @param encoding Encoding

     * @return The string.
     */
    String readString(int count, com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings encoding) {
        byte[] data = readByteArray(count);
        int i = 0;
        while (i < count && data[i] != 0) {
            i++;
        }

        return encoding.getString(data, 0, i);
    }

    /**
     * Reads a 2-dimensional point.
     *
     * @return The point.
     */
    FloatPoint readPoint() {
        short yVal = readInt16();
        short xVal = readInt16();
        return new FloatPoint(xVal, yVal);
    }
    
    /**
     * Reads a 2-dimensional size.
     *
     * @return the size.
     */
    SizeF2 readSize() {
        short height = readInt16();
        short width = readInt16();
        return new SizeF2(width, height);
    }


    /**
     * Reads a rectangle.
     * @return Rectangle
     */
    Rectangle2 readRectangle()
    {
        int[] arr = readInts(4);
        return Rectangle2.fromLTRB(arr[0], arr[1], arr[2], arr[3]);
    }

    /**
     * Reads a rectangle whose values are stored in reverse order.
     */
    Rectangle2 readRectangleReversed()
    {
        int[] arr = readInts(4);
        return Rectangle2.fromLTRB(arr[3], arr[2], arr[1], arr[0]);
    }

    /**
     * Reads a rectangle whose location and size are stored in reverse order.
     */
    Rectangle2 readRectangleNew()
    {
        int[] arr = readInts(4);
        return new Rectangle2(arr[3], arr[2], arr[1], arr[0]);
    }

    /**
     * Reads a color.
     * @return The color.
     */
    Color2 readColor() {
        int r = readByte() & 255;
        int g = readByte() & 255;
        int b = readByte() & 255;
        readByte();
        return new Color2(r, g, b);
    }

    /**
     * Reads an array of points.
     *
     * @return The array of points.
     */
    FloatPoint[] readPointArray16() {
        return readPoints16(readUInt16() & 0xffff);
    }

    /**
     * Reads an array of points.
     *
     * @param count A number of points to be read.
     * @return The array of short points.
     */
    FloatPoint[] readPoints16(int count) {
        short xVal, yVal;
        checkCount(count, 4);
        FloatPoint[] result = ArrayUtils.createArray(FloatPoint.class, count);
        for (int i = 0; i < result.length; i++) {
            xVal = readInt16();
            yVal = readInt16();

            result[i] = new FloatPoint(xVal, yVal);
        }
        return result;
    }

    /**
     * Reads an array of points.
     *
     * @return The array of short points.
     */
    FloatPoint[][] readPolyPoints16() {
        int count = readUInt16();
        FloatPoint[][] result = new FloatPoint[count & 0xffff][];
        int[] numberOfPointsPerPolyline = readInts(count & 0xffff);

        for (int i = 0; i < (count & 0xffff); i++) {
            result[i] = readPoints16(numberOfPointsPerPolyline[i]);
        }
        return result;
    }
}
