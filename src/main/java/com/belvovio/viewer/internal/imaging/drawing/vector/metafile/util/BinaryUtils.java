package com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util;

import com.belvovio.viewer.internal.c.a.t.b.header.BoundsInfo;
import com.belvovio.viewer.internal.c.a.t.b.header.IntTriple;
import com.belvovio.viewer.internal.c.a.t.b.header.Size2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Little-endian readers and writers for metafile data. Offsets are byte indexes, and reading past
 * the end of the array throws an index exception.
 */
public class BinaryUtils {
    /**
     * Reads an unsigned byte off the specified data array (so, will
     * return values between 0 and 255).
     *
     * @param data   data the datastream
     * @param offset offset offset to the unsigned 8-bit value.
     * @return the result as an int
     */
    public static int readUnsignedByte(byte[] data, int offset) {
        int value = data[offset];
        // Java bytes are signed, so the byte 0xF0 reads as -16 and becomes 240.
        return value < 0 ? value + 256 : value;
    }

    /**
     * Reads a short (16-bit) value off the specified data array in the
     * proper byte order.
     *
     * @param data   data the datastream
     * @param offset offset to the 16-bit value.
     * @return the result as a short
     */
    public static short readShort(byte[] data, int offset) {
        int value = 0;

        value |= readUnsignedByte(data, offset++);
        // The low byte comes first, so the bytes 0x34 0x12 give 0x1234.
        value |= readUnsignedByte(data, offset) << 8;

        // The cast restores the sign, so the bytes 0xFF 0xFF give -1.
        return (short) value;
    }

    /**
     * Reads an unsigned short (16-bit) value off the specified data array in the
     * proper byte order.
     *
     * @param data   data the datastream
     * @param offset offset to the 16-bit value.
     * @return the result as an int
     */
    public static int readUnsignedShort(byte[] data, int offset) {
        int value = 0;

        value |= readUnsignedByte(data, offset++);
        value |= readUnsignedByte(data, offset) << 8;

        // Without the cast, the same bytes 0xFF 0xFF give 65535.
        return value;
    }

    /**
     * Reads an int (32-bit) value off the specified data array in the
     * proper byte order.
     *
     * @param data   data the datastream
     * @param offset offset to the 32-bit value.
     * @return the result as an int
     */
    public static int readInt(byte[] data, int offset) {
        int value = 0;

        value |= readUnsignedByte(data, offset++);
        value |= readUnsignedByte(data, offset++) << 8;
        value |= readUnsignedByte(data, offset++) << 16;
        // Shifting the top byte by 24 sets the sign bit, so four 0xFF bytes give -1.
        value |= readUnsignedByte(data, offset) << 24;

        return value;
    }

    /**
     * Reads an unsigned 32-bit value off the specified data array in the
     * proper byte order.
     *
     * @param data   data the datastream
     * @param offset offset to the 32-bit value.
     * @return the result as a long
     */
    public static long readLong(byte[] data, int offset) {
        long value = 0;

        value |= readUnsignedByte(data, offset++);
        // The casts to long stop the top byte from setting the sign, so four 0xFF bytes give
        // 4294967295.
        value |= ((long) readUnsignedByte(data, offset++)) << 8;
        value |= ((long) readUnsignedByte(data, offset++)) << 16;
        value |= ((long) readUnsignedByte(data, offset)) << 24;

        return value;
    }

    /**
     * Reads a WMF Rect object off the specified data array in the
     * proper byte order.
     *
     * @param data   data the datastream
     * @param offset offset to the 32-bit values.
     * @return the result as a Rectangle
     */
    public static Rectangle readRect(byte[] data, int offset) {
        int left = readInt(data, offset);
        int top = readInt(data, offset + 4);
        int right = readInt(data, offset + 8);
        int bottom = readInt(data, offset + 12);

        // Width and height are right minus left and bottom minus top, with no reordering. For
        // example, left 10 and right 4 give width -6.
        return new Rectangle(left, top, right - left, bottom - top);
    }

    /**
     * Reads a WMF Rect object of 16-bit values off the specified data array in the
     * proper byte order.
     *
     * @param data   data the datastream
     * @param offset offset to the 16-bit values.
     * @return the result as a Rectangle
     */
    public static Rectangle readShortRect(byte[] data, int offset) {
        // Each 16-bit value is sign-extended, so 0xFFFF reads as -1 and not 65535.
        int left = readShort(data, offset);
        int top = readShort(data, offset + 2);
        int right = readShort(data, offset + 4);
        int bottom = readShort(data, offset + 6);

        return new Rectangle(left, top, right - left, bottom - top);
    }

    /**
     * Reads a WMF Point object off the specified data array in the
     * proper byte order.
     *
     * @param data   data the datastream
     * @param offset offset to the 32-bit values.
     * @return the result as a Point
     */
    public static Point readPoint(byte[] data, int offset) {
        int x = readInt(data, offset);
        int y = readInt(data, offset + 4);

        return new Point(x, y);
    }

    /**
     * Reads a WMF Point object of 16-bit values off the specified data array in the
     * proper byte order.
     *
     * @param data   data the datastream
     * @param offset offset to the 16-bit values.
     * @return the result as a Point
     */
    public static Point readShortPoint(byte[] data, int offset) {
        int x = readShort(data, offset);
        int y = readShort(data, offset + 2);

        return new Point(x, y);
    }

    /**
     * Reads a WMF Dimension object off the specified data array in the
     * proper byte order.
     *
     * @param data   data the datastream
     * @param offset offset to the 32-bit values.
     * @return the result as a Dimension
     */
    public static Dimension readDimension(byte[] data, int offset) {
        int width = readInt(data, offset);
        int height = readInt(data, offset + 4);

        return new Dimension(width, height);
    }

    public static AffineTransform readTransform(byte[] data, int offset) {
        // Reads six little-endian 32-bit floats (24 bytes) in the order AffineTransform's
        // constructor expects; the last two are the translation. Fewer than 24 bytes after offset
        // throws IndexOutOfBoundsException.
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, 24).order(ByteOrder.LITTLE_ENDIAN);
        float m00 = buffer.getFloat();
        float m10 = buffer.getFloat();
        float m01 = buffer.getFloat();
        float m11 = buffer.getFloat();
        float m02 = buffer.getFloat();
        float m12 = buffer.getFloat();
        return new AffineTransform(m00, m10, m01, m11, m02, m12);
    }

    /**
     * Reads a WMF Color object off the specified data array in the
     * proper byte order.
     *
     * @param data   data the datastream
     * @param offset offset to the color bytes.
     * @return the result as an AWT Color
     */
    public static Color readColor(byte[] data, int offset) {
        // Red, green and blue come from three consecutive bytes. The fourth byte is not read, and
        // alpha is always 255.
        return new Color(
                readUnsignedByte(data, offset),
                readUnsignedByte(data, offset + 1),
                readUnsignedByte(data, offset + 2),
                255);
    }

    /**
     * Reads a char (16-bit) value off the specified data array in the
     * proper byte order.
     *
     * @param data   data the datastream
     * @param offset offset to the 16-bit value.
     * @return the result as a char
     */
    public static char readChar(byte[] data, int offset) {
        // The cast keeps all 16 bits, so -1 becomes U+FFFF.
        return (char) readShort(data, offset);
    }

    /**
     * Reads two 32-bit values followed by four 16-bit values off the specified
     * data array in the proper byte order.
     *
     * @param data   data the datastream
     * @param offset offset to the first value.
     * @return the result as a BoundsInfo
     */
    public static BoundsInfo readExtents(byte[] data, int offset) {
        // The layout is two ints followed by four shorts, 16 bytes in all.
        int left = BinaryUtils.readInt(data, offset);
        offset += 4;
        int right = BinaryUtils.readInt(data, offset);
        offset += 4;
        short xDpi = BinaryUtils.readShort(data, offset);
        offset += 2;
        short yDpi = BinaryUtils.readShort(data, offset);
        offset += 2;
        short xOffset = BinaryUtils.readShort(data, offset);
        offset += 2;
        short yOffset = BinaryUtils.readShort(data, offset);
        return new BoundsInfo(left, right, xDpi, yDpi, xOffset, yOffset);
    }

    /**
     * Reads a WMF Size2 object off the specified data array in the
     * proper byte order.
     *
     * @param data   data the datastream
     * @param offset offset to the 32-bit values.
     * @return the result as a Size2
     */
    public static Size2 readIntPoint(byte[] data, int offset) {
        int x = readInt(data, offset);
        int y = readInt(data, offset + 4);

        return new Size2(x, y);
    }

    /**
     * Reads a WMF IntTriplet object off the specified data array in the
     * proper byte order.
     *
     * @param data   data the datastream
     * @param offset offset to the 32-bit values.
     * @return the result as an IntTriple
     */
    public static IntTriple readIntTriple(byte[] data, int offset) {
        int x = readInt(data, offset);
        offset += 4;
        int y = readInt(data, offset);
        offset += 4;
        int z = readInt(data, offset);
        return new IntTriple(x, y, z);
    }

    /**
     * Write a short to the byte array stream
     *
     * @param data   the byte array
     * @param offset the offset to write to
     * @param value  the short value to write
     */
    public static void writeShort(byte[] data, int offset, short value) {
        // This writes the low byte first, mirroring readShort. The byte cast keeps only the low 8
        // bits of each shift.
        data[offset] = (byte) (value & 0xff);
        data[offset + 1] = (byte) (value >> 8);
    }

    /**
     * Write an int to the byte array stream
     *
     * @param data   the byte array
     * @param offset the offset to write to
     * @param value  the int value to write
     */
    public static void writeInt(byte[] data, int offset, int value) {
        // This mirrors readInt: the value 0x12345678 is stored as 78 56 34 12.
        data[offset] = (byte) (value & 0xff);
        data[offset + 1] = (byte) (value >> 8);
        data[offset + 2] = (byte) (value >> 16);
        data[offset + 3] = (byte) (value >> 24);
    }
}
