package com.belvovio.viewer.internal.c.a.n.internal.gdi;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ArrayUtils;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

/**
 * This class reads metafile records whose values are stored as 4-byte integers.
 */
public class ExtendedRecordReader extends com.belvovio.viewer.internal.c.a.n.internal.io.BinaryReader {
    /**
     * Initializes a new instance of the {@code ExtendedRecordReader} class.
     *
     * @param stream The stream from which the metafile records should be read.
     */
    ExtendedRecordReader(ByteStream stream) {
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
     * Reads a count followed by that many 4-byte integers.
     *
     * @return An array of 4-byte integers.
     */
    int[] readCountedInts() {
        return readInts(readInt32());
    }

    /**
     * Reads an array of 4-byte integers.
     *
     * @param count A number of values to be read.
     * @return An array of 4-byte integers.
     */
    int[] readInts(int count) {
        checkCount(count, 4);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = readInt32();
        }
        return result;
    }

    /**
     * Reads an array of 2-byte integers.
     *
     * @param count A number of values to be read.
     * @return An array of 2-byte integers.
     */
    int[] readShorts(int count) {
        checkCount(count, 2);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = readInt16();
        }
        return result;
    }

    /**
     * Reads a wide string.
     *
     * @param count A number of characters to be read.
     * @return the string.
     */
    String readWideString(int count) {
        int bytesCount = checkCount(count, 2) * 2;
        byte[] data = readByteArray(bytesCount);
        int i;
        for (i = 0; i < bytesCount; i += 2) {
            if (data[i] == 0 && data[i + 1] == 0) {
                break;
            }
        }

        return com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings.getUnicode().getString(data, 0, i);
    }

    /**
     * Reads a 2-dimensional point.
     *
     * @return the point.
     */
    FloatPoint readPoint() {
        int xVal = readInt32();
        int yVal = readInt32();
        return new FloatPoint(xVal, yVal);
    }

    /**
     * Reads a 2-dimensional size.
     *
     * @return the size.
     */
    SizeF2 readSize() {
        int width = readInt32();
        int height = readInt32();
        return new SizeF2(width, height);
    }

    /**
     * Reads a rectangle.
     *
     * @return the rectangle.
     */
    Rectangle2 readRectangle() {
        return Rectangle2.fromLTRB(readInt32(), readInt32(), readInt32(), readInt32());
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
    FloatPoint[] readPointArray() {
        return readPoints(readInt32());
    }

    /**
     * Reads an array of points.
     *
     * @param count A number of points to be read.
     * @return The array of points.
     */
    FloatPoint[] readPoints(int count) {
        int xVal;
        int yVal;
        checkCount(count, 8);
        FloatPoint[] result = ArrayUtils.createArray(FloatPoint.class, count);
        for (int i = 0; i < result.length; i++) {
            xVal = readInt32();
            yVal = readInt32();

            result[i] = new FloatPoint(xVal, yVal);
        }
        return result;
    }

    /**
     * Reads an array of points.
     *
     * @return An array of points.
     */
    FloatPoint[] readShortPointArray() {
        return readShortPoints(readInt32());
    }

    /**
     * Reads an array of points.
     *
     * @param count A number of points to be read.
     * @return An array of short points.
     */
    FloatPoint[] readShortPoints(int count) {
        short xVal;
        short yVal;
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
     * @return The array of points.
     */
    FloatPoint[][] readPolyPoints() {
        int count = readInt32();
        readInt32(); // total count, not used
        checkCount(count, 4);
        FloatPoint[][] result = new FloatPoint[count][];
        int[] numberOfPointsPerPolyline = readInts(count);

        for (int i = 0; i < count; i++) {
            result[i] = readPoints(numberOfPointsPerPolyline[i]);
        }
        return result;
    }

    FloatPoint[][] readShortPolyPoints() {
        int count = readInt32();
        readInt32(); // total count, not used
        checkCount(count, 4);
        
        FloatPoint[][] result = new FloatPoint[count][];

        int[] numberOfPointsPerPolyline = readInts(count);

        for (int i = 0; i < count; i++) {
            result[i] = readShortPoints(numberOfPointsPerPolyline[i]);
        }
        return result;
    }

    /**
     * Reads a transform matrix.
     *
     * @return The matrix.
     */
    Matrix2 readTransform() {
        float xx = readSingle();
        float xy = readSingle();
        float yx = readSingle();
        float yy = readSingle();
        float x0 = readSingle();
        float y0 = readSingle();

        return new Matrix2(xx, xy, yx, yy, x0, y0);
    }
    
    /**
     * Reads an array of bytes.
     *
     * @param count A number of bytes to be read.
     * @return An array of bytes.
     */
    int[] readBytes(int count) {
        checkCount(count, 1);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = readByte() & 255;
        }
        return result;
    }
}
