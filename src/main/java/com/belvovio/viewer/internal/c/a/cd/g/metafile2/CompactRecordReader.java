/*
 * Reads the 16-bit form of metafile record fields from a stream: signed 16-bit integers, points,
 * sizes, rectangles, colors, strings and point lists. The composite readers build on readIntArray
 * and readPointArray. Each array reader first calls ensureAvailable, so a negative count, or one
 * larger than the bytes left, throws before any array is allocated.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile2;

import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.core.shared.imaging.drawing.paint.Color;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.io.file.OutputSink;

class CompactRecordReader extends InputStreamReader2 {
    CompactRecordReader(final OutputSink stream) {
        super(stream);
    }

    /**
     * Reads count signed 16-bit values, each widened to int. The check needs count*2 bytes left,
     * so 4 values need 8 bytes.
     */
    int[] readIntArray(final int count) {
        ensureAvailable(count, 2);
        final int[] temp = new int[count];
        for (int i = 0; i < count; i++) {
            temp[i] = super.readInt16();
        }
        return temp;
    }

    /**
     * Consumes exactly byteLength bytes but decodes only up to the first zero byte. For example,
     * bytes A, B, 0, C with byteLength 4 give "AB", and the stream still moves on by 4 bytes.
     */
    String readString(final int byteLength,
                      final Charsets encoding) {
        final byte[] data = super.readBytes(byteLength);
        int len = 0;
        while (len < byteLength && data[len] != 0) {
            len += 1;
        }
        return encoding.getString(data, 0, len);
    }

    /**
     * The stream stores y before x here.
     */
    FloatPoint readPoint() {
        final int y = super.readInt16();
        final int x = super.readInt16();
        return new FloatPoint(x, y);
    }

    /**
     * Height is stored before width.
     */
    FloatDimension readSize() {
        final int height = super.readInt16();
        final int width = super.readInt16();
        return new FloatDimension(width, height);
    }


    /**
     * The four 16-bit values go to ofCorners in the order they were read.
     */
    FloatRectangle readBounds() {
        final int[] i32s = readIntArray(4);
        return FloatRectangle.ofCorners(
                i32s[0], i32s[1], i32s[2], i32s[3]);
    }

    /**
     * Same four values as readBounds, but handed to ofCorners last-read first.
     */
    FloatRectangle readReversedBounds() {
        final int[] i32s = readIntArray(4);
        return FloatRectangle.ofCorners(
                i32s[3], i32s[2], i32s[1], i32s[0]);
    }

    /**
     * The constructor takes x, y, width and height, as PathState uses it. So the fourth value read
     * becomes x, the third y, the second width and the first height.
     */
    FloatRectangle readRect() {
        final int[] i32s = readIntArray(4);
        return new FloatRectangle(
                i32s[3], i32s[2], i32s[1], i32s[0]);
    }

    /**
     * A color takes four bytes: red, green, blue, and a fourth byte that is read and dropped.
     * Masking keeps each channel in 0 to 255.
     */
    Color readColor() {
        final int r = super.readByte() & 0xFF;
        final int g = super.readByte() & 0xFF;
        final int b = super.readByte() & 0xFF;
        super.readByte();
        return new Color(r, g, b);
    }

    /**
     * The count prefix is unsigned 16-bit, so a list holds at most 65535 points.
     */
    FloatPoint[] readPoints() {
        final int count = super.readUInt16() & 0xFFFF;
        return readPointArray(count);
    }

    /**
     * Unlike readPoint, each point here is stored x first. Four bytes per point are checked up
     * front.
     */
    FloatPoint[] readPointArray(final int count) {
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
     * Throws for a negative count, or when count times elementSize exceeds the bytes between the
     * position and the stream end. The long product keeps a large count from overflowing the
     * check.
     */
    private void ensureAvailable(final int count, final int elementSize) {
        final long remaining = getBaseStream().getLength() - getBaseStream().getPosition();
        if (count < 0 || (long) count * elementSize > remaining) {
            throw new IllegalArgumentException("Element count exceeds the remaining data.");
        }
    }


    /**
     * Layout is a polygon count, then that many 16-bit point counts, then each polygon's points in
     * turn. For example, count 2 with lengths 3 and 4 reads 7 points. A negative length is
     * rejected by readPointArray's check.
     */
    FloatPoint[][] readPolyPoints() {
        final int count = super.readUInt16() & 0xFFFF;
        final FloatPoint[][] result = new FloatPoint[count][];
        final int[] lengths = readIntArray(count & 0xFFFF);
        for (int i = 0; i < count; i++) {
            result[i] = readPointArray(lengths[i]);
        }
        return result;
    }
}
