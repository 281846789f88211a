/*
 * Reads typed values from a binary stream on top of BinaryReader: integer and short arrays,
 * strings of 16-bit units decoded with Encoding3's Unicode encoding, points, sizes, rectangles,
 * RGB colours, affine matrices and nested point lists. Each array reader whose count comes from
 * the data passes that count through checkCount first. checkCount compares the byte total against
 * what is left in the stream and throws ImageFormatException before any array is allocated. The
 * nested-list readers build on the single-array readers: they read a header, then every element
 * count, then each array in turn.
 */
package com.belvovio.viewer.internal.c.a.s.c.metafile;

import com.belvovio.viewer.internal.library.imaging.core.errors.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;

public class PrimitiveReader extends BinaryReader {

    public PrimitiveReader(AsyncStream stream) {
        super(stream);
    }

    /**
     * Reads a 32-bit count and then that many 32-bit integers.
     */
    public final int[] readInt32Array() {
        return readInts(super.readInt32());
    }

    public final int[] readInts(int count) {
        checkCount(count, 4);
        int[] values = new int[count];
        for (int i = 0; i < count; i++)
            values[i] = super.readInt32();
        return values;
    }

    /**
     * Each 16-bit value is read signed and sign-extended into the int result, so the word 0xFFFF
     * becomes -1.
     */
    public final int[] readShorts(int count) {
        checkCount(count, 2);
        int[] values = new int[count];
        for (int i = 0; i < count; i++)
            values[i] = super.readInt16();
        return values;
    }

    /**
     * count is in 16-bit units, so count 5 always consumes 10 bytes whatever they hold. The scan
     * stops at the first pair of zero bytes on an even offset, so a zero pair at offset 4 decodes
     * bytes 0 to 3 only. With no such pair the whole buffer is decoded, and because byteCount is
     * even, bytes[end + 1] stays in range.
     */
    public final String readUnicodeString(int count) {
        int byteCount = count * 2;
        byte[] bytes = super.readBytes(byteCount);

        int end = 0;
        for (; end < byteCount; end += 2)
            if (bytes[end] == 0 && bytes[end + 1] == 0)
                break;

        return Encoding3.getUnicode().getString(bytes, 0, end);
    }

    /**
     * x is read before y, both as 32-bit integers.
     */
    public final FloatPoint readPoint() {
        int x = super.readInt32();
        int y = super.readInt32();
        return new FloatPoint(x, y);
    }

    public final SizeF2 readSize() {
        int width = super.readInt32();
        int height = super.readInt32();
        return new SizeF2(width, height);
    }

    /**
     * Reads four 32-bit integers as left, top, right and bottom. Java evaluates arguments left to
     * right, so the first value read is the left edge.
     */
    public final RectangleF2 readArgb() {
        return RectangleF2.fromLTRB(readInt32(), readInt32(), readInt32(), readInt32());
    }

    /**
     * Reads red, green and blue as unsigned 0 to 255 bytes and discards a fourth byte, so each
     * colour uses exactly four bytes.
     */
    public final Color2 readRgb() {
        int red = super.readByte() & 0xFF;
        int green = super.readByte() & 0xFF;
        int blue = super.readByte() & 0xFF;
        super.readByte();
        return new Color2(red, green, blue);
    }

    public final FloatPoint[] readPointArray() {
        return readPointArrayOfCount(super.readInt32());
    }

    public final FloatPoint[] readPointArrayOfCount(int count) {
        // Eight bytes per point (two 32-bit coordinates) is the element size checked here.
        checkCount(count, 8);
        FloatPoint[] points = (FloatPoint[]) SystemArray.toArray(SystemArray.createInstance(TypeUtil.typeOf(FloatPoint.class), count));
        for (int i = 0; i < count; i++) {
            int x = super.readInt32();
            int y = super.readInt32();
            points[i] = new FloatPoint(x, y);
        }

        return points;
    }

    public final FloatPoint[] readShortPointArray() {
        return readShortPointArrayOfCount(super.readInt32());
    }

    public final FloatPoint[] readShortPointArrayOfCount(int count) {
        // Points here are pairs of sign-extended 16-bit values, four bytes per point.
        checkCount(count, 4);
        FloatPoint[] points = (FloatPoint[]) SystemArray.toArray(SystemArray.createInstance(TypeUtil.typeOf(FloatPoint.class), count));
        for (int i = 0; i < count; i++) {
            short x = super.readInt16();
            short y = super.readInt16();
            points[i] = new FloatPoint(x, y);
        }

        return points;
    }

    /**
     * Layout: array count, one skipped 32-bit value, all per-array point counts, then the points
     * of each array in order. Example: a count of 2 with counts 3 and 1 reads three points and
     * then one point.
     */
    public final FloatPoint[][] readPointArrays() {
        int arrayCount = super.readInt32();
        super.readInt32();
        // The count is checked after the skipped value is consumed, against four bytes for each
        // count entry still to come.
        checkCount(arrayCount, 4);
        FloatPoint[][] arrays = new FloatPoint[arrayCount][];
        int[] counts = readInts(arrayCount);
        for (int i = 0; i < arrayCount; i++)
            arrays[i] = readPointArrayOfCount(counts[i]);

        return arrays;
    }

    public final FloatPoint[][] readShortPointArrays() {
        int arrayCount = super.readInt32();
        super.readInt32();
        checkCount(arrayCount, 4);
        FloatPoint[][] arrays = new FloatPoint[arrayCount][];
        int[] counts = readInts(arrayCount);
        for (int i = 0; i < arrayCount; i++)
            arrays[i] = readShortPointArrayOfCount(counts[i]);

        return arrays;
    }

    /**
     * Reads six floats in the order m11, m12, m21, m22, offset x, offset y.
     */
    public final Matrix2 readTransform() {
        float m11 = readFloat();
        float m12 = readFloat();
        float m21 = readFloat();
        float m22 = readFloat();
        float offsetX = readFloat();
        float offsetY = readFloat();
        return new Matrix2(m11, m12, m21, m22, offsetX, offsetY);
    }

    public final int[] readBytes2(int count) {
        checkCount(count, 1);
        int[] values = new int[count];
        for (int i = 0; i < count; i++)
            values[i] = super.readByte() & 0xFF;
        return values;
    }

    /**
     * The product is computed as a long so a huge count cannot overflow int and slip past the
     * check. Example: with 10 bytes left, three 4-byte values need 12 and throw, while a count of
     * 0 always passes.
     */
    private void checkCount(int count, int elementSize) {
        long remaining = getBaseStream().getLength() - getBaseStream().getPosition();
        if (count < 0 || (long) count * elementSize > remaining) {
            throw new ImageFormatException("Invalid element count.");
        }
    }
}
