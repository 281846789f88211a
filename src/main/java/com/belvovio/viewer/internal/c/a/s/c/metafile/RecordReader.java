/*
 * Reads the field types of metafile records from a binary stream for RecordPlayer: 16-bit points
 * and sizes stored y-first, rectangles in three word orders, four-byte RGB colours,
 * zero-terminated byte strings and count-prefixed lists of 16-bit points. Counts are used as read
 * to size the result arrays, and the point lists reuse readUShortArray for their per-list counts.
 */
package com.belvovio.viewer.internal.c.a.s.c.metafile;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;

public class RecordReader extends BinaryReader {

    public RecordReader(AsyncStream stream) {
        super(stream);
    }

    /**
     * Each 16-bit value is read signed and sign-extended, so the word 0xFFFF yields -1.
     */
    public final int[] readUShortArray(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++)
            values[i] = super.readInt16();
        return values;
    }

    /**
     * Always consumes length bytes, but decodes only those before the first zero byte.
     */
    public final String readEncodedString(int length, Encoding3 encoding) {
        byte[] bytes = super.readBytes(length);

        int end;
        for (end = 0; end < length; end++)
            if ((bytes[end] & 0xFF) == 0)
                break;

        return encoding.getString(bytes, 0, end);
    }

    /**
     * y is read before x, both as signed 16-bit values.
     */
    public final FloatPoint readSmallPoint() {
        short y = super.readInt16();
        short x = super.readInt16();
        return new FloatPoint(x, y);
    }

    /**
     * Height is read before width.
     */
    public final SizeF2 readSmallSize() {
        short height = super.readInt16();
        short width = super.readInt16();
        return new SizeF2(width, height);
    }

    /**
     * The words are read in the order left, top, right, bottom.
     */
    public final RectangleF2 readRect() {
        int[] values = readUShortArray(4);
        return RectangleF2.fromLTRB(values[0], values[1], values[2], values[3]);
    }

    /**
     * The words are read in the order bottom, right, top, left. Example: the words 40, 30, 20, 10
     * give left 10, top 20, right 30 and bottom 40.
     */
    public final RectangleF2 readRectReversed() {
        int[] values = readUShortArray(4);
        return RectangleF2.fromLTRB(values[3], values[2], values[1], values[0]);
    }

    /**
     * The words are read as height, width, y and x, giving a rectangle by origin and size rather
     * than by its edges.
     */
    public final RectangleF2 readRectOrdered() {
        int[] values = readUShortArray(4);
        return new RectangleF2(values[3], values[2], values[1], values[0]);
    }

    /**
     * Reads four bytes and keeps the first three as unsigned red, green and blue.
     */
    public final Color2 readRgbValue() {
        int red = super.readByte() & 0xFF;
        int green = super.readByte() & 0xFF;
        int blue = super.readByte() & 0xFF;
        super.readByte();
        return new Color2(red, green, blue);
    }

    /**
     * The count is an unsigned 16-bit word, and the points that follow are x before y, unlike
     * readSmallPoint.
     */
    public final FloatPoint[] readPointArray16() {
        return readPointArray16OfCount(super.readUInt16() & 0xFFFF);
    }

    public final FloatPoint[] readPointArray16OfCount(int count) {
        FloatPoint[] points = (FloatPoint[]) SystemArray.toArray(SystemArray.createInstance(TypeUtil.typeOf(FloatPoint.class), count));
        for (int i = 0; i < count; i++) {
            short x = super.readInt16();
            short y = super.readInt16();
            points[i] = new FloatPoint(x, y);
        }

        return points;
    }

    /**
     * The list count is unsigned. Every per-list point count is read before any points.
     */
    public final FloatPoint[][] readPointArrays16() {
        int count = super.readUInt16();
        FloatPoint[][] arrays = new FloatPoint[count & 0xFFFF][];
        int[] counts = readUShortArray(count & 0xFFFF);
        for (int i = 0; i < (count & 0xFFFF); i++)
            arrays[i] = readPointArray16OfCount(counts[i]);

        return arrays;
    }
}
