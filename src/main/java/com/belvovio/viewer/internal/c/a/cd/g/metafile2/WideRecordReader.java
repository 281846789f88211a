/*
 * Reads the 32-bit form of metafile record fields: 32-bit integers, points and sizes, rectangles,
 * colors, UTF-16 strings, matrices and point lists, plus 16-bit variants for points and arrays.
 * Count-prefixed readers take a signed 32-bit count and delegate to the matching fixed-count
 * reader. Every array and string reader calls ensureAvailable first, so a negative or oversized
 * count throws before allocation.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile2;

import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.core.shared.imaging.drawing.paint.Color;
import com.belvovio.viewer.internal.core.shared.imaging.drawing.paint.Matrix;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.io.file.OutputSink;

class WideRecordReader extends InputStreamReader2 {
    WideRecordReader(final OutputSink stream) {
        super(stream);
    }

    int[] readIntArrayWithCount() {
        final int count = super.readInt32();
        return readIntArray(count);
    }

    /**
     * Four bytes per value are checked before count signed 32-bit values are read.
     */
    int[] readIntArray(final int count) {
        ensureAvailable(count, 4);
        final int[] temp = new int[count];
        for (int i = 0; i < count; i++) {
            temp[i] = super.readInt32();
        }
        return temp;
    }

    /**
     * The 16-bit values are sign-extended into the int array.
     */
    int[] readShortArray(final int count) {
        ensureAvailable(count, 2);
        final int[] temp = new int[count];
        for (int i = 0; i < count; i++) {
            temp[i] = super.readInt16();
        }
        return temp;
    }

    /**
     * length counts UTF-16 units, so length*2 bytes are consumed. Decoding stops at the first unit
     * whose two bytes are both zero, so length 3 over A, 0, B, 0, 0, 0 gives "AB".
     */
    String readUnicodeString(final int length) {
        ensureAvailable(length, 2);
        final int byteLength = length * 2;
        final byte[] data = super.readBytes(byteLength);
        int len = 0;
        while (len < byteLength
                && ((data[len] & 0xFF) != 0 || (data[len + 1] & 0xFF) != 0)) {
            len += 2;
        }
        return Charsets.getUnicode().getString(data, 0, len);
    }

    /**
     * x is stored before y here, unlike in the 16-bit reader.
     */
    FloatPoint readPoint() {
        final int left = super.readInt32();
        final int top = super.readInt32();
        return new FloatPoint(left, top);
    }


    FloatDimension readSize() {
        final int width = super.readInt32();
        final int height = super.readInt32();
        return new FloatDimension(width, height);
    }


    /**
     * Java evaluates arguments left to right, so the four values reach ofCorners in stream order.
     */
    FloatRectangle readBounds() {
        return FloatRectangle.ofCorners(readInt32(), readInt32(), readInt32(), readInt32());
    }

    /**
     * Same four-byte layout as the 16-bit reader: red, green, blue and one dropped byte.
     */
    Color readColor() {
        final int r = super.readByte() & 0xFF;
        final int g = super.readByte() & 0xFF;
        final int b = super.readByte() & 0xFF;
        super.readByte();
        return new Color(r, g, b);
    }

    FloatPoint[] readPointArray() {
        final int count = super.readInt32();
        return readPoints(count);
    }

    /**
     * Each point is two 32-bit values, 8 bytes, with x first.
     */
    FloatPoint[] readPoints(final int count) {
        ensureAvailable(count, 8);
        final FloatPoint[] coords = new FloatPoint[count];
        for (int i = 0; i < count; i++) {
            final int x = super.readInt32();
            final int y = super.readInt32();
            coords[i] = new FloatPoint(x, y);
        }
        return coords;
    }

    FloatPoint[] readShortPointArray() {
        final int count = super.readInt32();
        return readShortPoints(count);
    }

    /**
     * Like readPoints, but each coordinate is a signed 16-bit value, 4 bytes per point.
     */
    FloatPoint[] readShortPoints(final int count) {
        ensureAvailable(count, 4);
        final FloatPoint[] coords = new FloatPoint[count];
        for (int i = 0; i < count; i++) {
            final short x = super.readInt16();
            final short y = super.readInt16();
            coords[i] = new FloatPoint(x, y);
        }
        return coords;
    }

    /**
     * Layout is a polygon count, a skipped 32-bit field, count 32-bit lengths, then each polygon's
     * 8-byte points. The early check requires 4 bytes per polygon for the length table before the
     * outer array is allocated.
     */
    FloatPoint[][] readPolyPoints() {
        final int count = super.readInt32();
        super.readInt32();
        ensureAvailable(count, 4);
        final FloatPoint[][] result = new FloatPoint[count][];
        final int[] lengths = readIntArray(count);
        for (int i = 0; i < count; i++) {
            result[i] = readPoints(lengths[i]);
        }
        return result;
    }

    /**
     * Same layout as readPolyPoints, but with 4-byte points.
     */
    FloatPoint[][] readPolyShortPoints() {
        final int count = super.readInt32();
        super.readInt32();
        ensureAvailable(count, 4);
        final FloatPoint[][] result = new FloatPoint[count][];
        final int[] lengths = readIntArray(count);
        for (int i = 0; i < count; i++) {
            result[i] = readShortPoints(lengths[i]);
        }
        return result;
    }

    /**
     * Six single-precision values in the order m11, m12, m21, m22, dx, dy.
     */
    Matrix readMatrix() {
        final float m11 = readSingle();
        final float m12 = readSingle();
        final float m21 = readSingle();
        final float m22 = readSingle();
        final float dx = readSingle();
        final float dy = readSingle();
        return new Matrix(m11, m12, m21, m22, dx, dy);
    }

    /**
     * Bytes are returned unsigned, 0 to 255.
     */
    int[] readByteArray(final int count) {
        ensureAvailable(count, 1);
        final int[] temp = new int[count];
        for (int i = 0; i < count; i++) {
            temp[i] = super.readByte() & 0xFF;
        }
        return temp;
    }

    /**
     * Same check as the 16-bit reader; the long product avoids overflow for large counts.
     */
    private void ensureAvailable(final int count, final int elementSize) {
        final long remaining = getBaseStream().getLength() - getBaseStream().getPosition();
        if (count < 0 || (long) count * elementSize > remaining) {
            throw new IllegalArgumentException("Element count exceeds the remaining data.");
        }
    }
}
