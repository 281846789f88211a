/*
 * Static helpers that move integers, shorts, points, rectangles, sizes, colors, font metrics and
 * affine transforms between byte arrays and Java objects at a given offset. Readers build values
 * from unsigned bytes, least significant first, and writers store them the same way. Short
 * variants truncate to 16 bits. Offsets are not checked here, so reading or writing past the array
 * end throws the array or buffer index exception.
 */
package com.belvovio.viewer.internal.imaging.awt.vector.graphics.util;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.header.IntPair;
import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.header.Metrics;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.values.Triple;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// Little-endian readers and writers for metafile record data.
public class ByteUtils {
    /**
     * Rounds an offset up to the next multiple of 4: 5 gives 8, and 8 stays 8.
     */
    public static int align4(int offset) {
        int remainder = (offset & 0x3);
        if (remainder == 0) return offset;

        offset += (4 - remainder);
        return offset;
    }

    /**
     * Rounds up to an even offset: 7 gives 8, and 6 stays 6.
     */
    public static int align2(int offset) {
        int remainder = (offset & 0x1);
        if (remainder == 0) return offset;

        offset += 1;
        return offset;
    }

    /**
     * Java bytes are signed, so 256 is added to negatives: byte 0xF0 reads as -16 and becomes 240.
     */
    public static int readUnsignedByte(byte[] bytes, int p) {
        int value = bytes[p];
        if (value < 0) value += 256;
        return value;
    }

    /**
     * Bytes 0x34, 0x12 give 0x1234; bytes 0xFF, 0xFF give 65535, which the short cast turns into
     * -1.
     */
    public static short readShort(byte[] bytes, int p) {
        int b1 = readUnsignedByte(bytes, p++);
        int b2 = readUnsignedByte(bytes, p);

        short value = (short) (b1 | (b2 << 8));
        return value;
    }

    /**
     * Same two bytes as readShort but kept as an int, so 0xFF, 0xFF gives 65535 rather than -1.
     */
    public static int readUnsignedShort(byte[] bytes, int p) {
        int b1 = readUnsignedByte(bytes, p++);
        int b2 = readUnsignedByte(bytes, p);

        int value = b1 | (b2 << 8);
        return value;
    }

    /**
     * The fourth byte shifted by 24 sets the sign bit, so bytes 00 00 00 80 give
     * Integer.MIN_VALUE.
     */
    public static int readInt(byte[] bytes, int p) {
        int b1 = readUnsignedByte(bytes, p++);
        int b2 = readUnsignedByte(bytes, p++);
        int b3 = readUnsignedByte(bytes, p++);
        int b4 = readUnsignedByte(bytes, p);

        int value = (b1 | (b2 << 8) | (b3 << 16) | (b4 << 24));
        return value;
    }

    /**
     * Reads only four bytes, but as longs, so the top byte cannot make the result negative: FF FF
     * FF FF gives 4294967295.
     */
    public static long readLong(byte[] bytes, int p) {
        long b1 = readUnsignedByte(bytes, p++);
        long b2 = readUnsignedByte(bytes, p++);
        long b3 = readUnsignedByte(bytes, p++);
        long b4 = readUnsignedByte(bytes, p);

        long value = (b1 | (b2 << 8) | (b3 << 16) | (b4 << 24));
        return value;
    }

    /**
     * The data holds left, top, right and bottom; width and height are differences, so 10, 20,
     * 110, 70 gives a 100 by 50 rectangle at (10, 20).
     */
    public static Rectangle readRectangle(byte[] bytes, int p) {
        int left = readInt(bytes, p);
        int top = readInt(bytes, p + 4);
        int right = readInt(bytes, p + 8);
        int bottom = readInt(bytes, p + 12);
        Rectangle bounds = new Rectangle(left, top, right - left, bottom - top);
        return bounds;
    }

    /**
     * Same edge layout as readRectangle but with signed 16-bit fields, 8 bytes in all.
     */
    public static Rectangle readShortRectangle(byte[] bytes, int p) {
        int left = readShort(bytes, p);
        int top = readShort(bytes, p + 2);
        int right = readShort(bytes, p + 4);
        int bottom = readShort(bytes, p + 6);
        Rectangle bounds = new Rectangle(left, top, right - left, bottom - top);
        return bounds;
    }

    public static Point readPoint(byte[] bytes, int p) {
        int x = readInt(bytes, p);
        int y = readInt(bytes, p + 4);
        Point location = new Point(x, y);
        return location;
    }

    public static Point readShortPoint(byte[] bytes, int p) {
        int x = readShort(bytes, p);
        int y = readShort(bytes, p + 2);
        Point location = new Point(x, y);
        return location;
    }

    public static Dimension readDimension(byte[] bytes, int p) {
        int width = readInt(bytes, p);
        int height = readInt(bytes, p + 4);
        Dimension dimension = new Dimension(width, height);
        return dimension;
    }

    /**
     * wrap with offset p sets the buffer position to p, so the six floats are read from p onward
     * in the constructor's order: scale X, shear Y, shear X, scale Y, translate X, translate Y.
     * Fewer than 24 bytes after p makes wrap throw IndexOutOfBoundsException.
     */
    public static AffineTransform readAffineTransform(byte[] bytes, int p) {
        AffineTransform t;
        ByteBuffer bb = ByteBuffer.wrap(bytes, p, 24).order(ByteOrder.LITTLE_ENDIAN);
        float m11 = bb.getFloat();
        float m12 = bb.getFloat();
        float m21 = bb.getFloat();
        float m22 = bb.getFloat();
        float dx = bb.getFloat();
        float dy = bb.getFloat();
        t = new AffineTransform(m11, m12, m21, m22, dx, dy);
        return t;
    }

    /**
     * Reads red, green and blue from three bytes; a fourth byte is not read, and alpha is always
     * 255.
     */
    public static Color readColor(byte[] bytes, int p) {
        int red = readUnsignedByte(bytes, p);
        int green = readUnsignedByte(bytes, p + 1);
        int blue = readUnsignedByte(bytes, p + 2);
        Color color = new Color(red, green, blue, 255);
        return color;
    }

    /**
     * A negative short maps to a high char value, so -1 becomes 0xFFFF.
     */
    public static char readChar(byte[] bytes, int p) {
        char value = (char) readShort(bytes, p);
        return value;
    }

    /**
     * Reads 16 bytes, two ints then four shorts, in the order the Metrics constructor takes them.
     */
    public static Metrics readLogFont(byte[] bytes, int p) {
        int intValue1 = readInt(bytes, p);
        p += 4;
        int intValue2 = readInt(bytes, p);
        p += 4;
        short shortValue1 = readShort(bytes, p);
        p += 2;
        short shortValue2 = readShort(bytes, p);
        p += 2;
        short shortValue3 = readShort(bytes, p);
        p += 2;
        short shortValue4 = readShort(bytes, p);

        Metrics metrics = new Metrics(intValue1, intValue2, shortValue1,
                shortValue2, shortValue3, shortValue4);
        return metrics;
    }

    /**
     * Same 8-byte layout as readDimension, returned as an IntPair.
     */
    public static IntPair readSize(byte[] bytes, int p) {
        int width = readInt(bytes, p);
        int height = readInt(bytes, p + 4);
        IntPair size = new IntPair(width, height);
        return size;
    }

    public static Triple readTriple(byte[] bytes, int p) {
        int x1 = readInt(bytes, p);
        p += 4;
        int x2 = readInt(bytes, p);
        p += 4;
        int x3 = readInt(bytes, p);

        Triple triple = new Triple(x1, x2, x3);
        return triple;
    }

    /**
     * Low byte first; the shift and byte cast keep only bits 8 to 15 for the second byte.
     */
    public static void writeShort(byte[] bytes, int p, short value) {
        bytes[p] = (byte) (value & 0xFF);
        bytes[p + 1] = (byte) (value >> 8);
    }

    public static void writeInt(byte[] bytes, int p, int value) {
        bytes[p] = (byte) (value & 0xFF);
        bytes[p + 1] = (byte) (value >> 8);
        bytes[p + 2] = (byte) (value >> 16);
        bytes[p + 3] = (byte) (value >> 24);
    }

    /**
     * Stores the right and bottom edges as x + width and y + height, the layout that readRectangle
     * decodes.
     */
    public static void writeRectangle(byte[] bytes, int p, Rectangle value) {
        writeInt(bytes, p, value.x);
        p += 4;
        writeInt(bytes, p, value.y);
        p += 4;
        writeInt(bytes, p, value.x + value.width);
        p += 4;
        writeInt(bytes, p, value.y + value.height);
        p += 4;
    }

    /**
     * The short casts keep only the low 16 bits, so a coordinate of 40000 is stored as -25536.
     */
    public static void writeShortRectangle(byte[] bytes, int p, Rectangle value) {
        writeShort(bytes, p, (short) value.x);
        p += 2;
        writeShort(bytes, p, (short) value.y);
        p += 2;
        writeShort(bytes, p, (short) (value.x + value.width));
        p += 2;
        writeShort(bytes, p, (short) (value.y + value.height));
        p += 2;
    }

    /**
     * Writes the edges in reverse order: bottom, right, top, left.
     */
    public static void writeReversedShortRectangle(byte[] bytes, int p, Rectangle value) {
        writeShort(bytes, p, (short) (value.y + value.height));
        p += 2;
        writeShort(bytes, p, (short) (value.x + value.width));
        p += 2;
        writeShort(bytes, p, (short) value.y);
        p += 2;
        writeShort(bytes, p, (short) value.x);
        p += 2;
    }

    public static void writePoint(byte[] bytes, int p, Point location) {
        writeInt(bytes, p, location.x);
        p += 4;
        writeInt(bytes, p, location.y);
        p += 4;
    }

    public static void writeShortPoint(byte[] bytes, int p, Point location) {
        writeShort(bytes, p, (short) location.x);
        p += 2;
        writeShort(bytes, p, (short) location.y);
        p += 2;
    }

    /**
     * Writes y before x.
     */
    public static void writeReversedShortPoint(byte[] bytes, int p, Point location) {
        writeShort(bytes, p, (short) location.y);
        p += 2;
        writeShort(bytes, p, (short) location.x);
        p += 2;
    }

    public static void writeDimension(byte[] bytes, int p, Dimension value) {
        writeInt(bytes, p, value.width);
        p += 4;
        writeInt(bytes, p, value.height);
        p += 4;
    }

    /**
     * Writes height before width, the reverse of writeDimension.
     */
    public static void writeShortDimension(byte[] bytes, int p, Dimension value) {
        writeShort(bytes, p, (short) value.height);
        p += 2;
        writeShort(bytes, p, (short) value.width);
        p += 2;
    }

    /**
     * Writes the six values in readAffineTransform's order; the doubles are narrowed to float, so
     * any precision beyond float is lost.
     */
    public static void writeAffineTransform(byte[] bytes, int p, AffineTransform t) {
        ByteBuffer bb = ByteBuffer.wrap(bytes, p, 24).order(ByteOrder.LITTLE_ENDIAN);
        bb.putFloat((float) t.getScaleX());
        bb.putFloat((float) t.getShearY());
        bb.putFloat((float) t.getShearX());
        bb.putFloat((float) t.getScaleY());
        bb.putFloat((float) t.getTranslateX());
        bb.putFloat((float) t.getTranslateY());
    }

    /**
     * Writes red, green, blue and a zero fourth byte; alpha is not stored, and readColor restores
     * it as 255.
     */
    public static void writeColor(byte[] bytes, int p, Color value) {
        bytes[p++] = (byte) value.getRed();
        bytes[p++] = (byte) value.getGreen();
        bytes[p++] = (byte) value.getBlue();
        bytes[p] = 0;
    }

    public static void writeChar(byte[] bytes, int p, char value) {
        writeShort(bytes, p, (short) value);
    }

    /**
     * Same 16-byte layout that readLogFont reads.
     */
    public static void writeLogFont(byte[] bytes, int p, Metrics value) {
        writeInt(bytes, p, value.getIntValue1());
        p += 4;
        writeInt(bytes, p, value.getIntValue2());
        p += 4;
        writeShort(bytes, p, value.getShortValue1());
        p += 2;
        writeShort(bytes, p, value.getShortValue2());
        p += 2;
        writeShort(bytes, p, value.getShortValue3());
        p += 2;
        writeShort(bytes, p, value.getShortValue4());
    }

    public static void writeSize(byte[] bytes, int p, IntPair value) {
        writeInt(bytes, p, value.getFirst());
        writeInt(bytes, p + 4, value.getSecond());
    }

    public static void writeTriple(byte[] bytes, int p, Triple value) {
        writeInt(bytes, p, value.getFirst());
        p += 4;
        writeInt(bytes, p, value.getSecond());
        p += 4;
        writeInt(bytes, p, value.getThird());
    }
}
