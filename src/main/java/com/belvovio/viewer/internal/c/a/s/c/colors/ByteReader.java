/*
 * Static helpers that decode little-endian values from a byte array at an absolute offset:
 * unsigned bytes, 16- and 32-bit integers, points, rectangles, sizes, colors and a six-float
 * transform, plus writers for shorts and ints. The integer readers build their results from
 * readUnsignedByte calls, low byte first. The geometry readers call readInt or readShort at fixed
 * byte steps, and readAffineTransform reads through a ByteBuffer. No state is kept, and callers
 * must supply enough bytes past the offset, or an index exception is thrown.
 */
package com.belvovio.viewer.internal.c.a.s.c.colors;

import com.belvovio.viewer.internal.wmf.structs.Point3Struct;
import com.belvovio.viewer.internal.wmf.structs.PointStruct;
import com.belvovio.viewer.internal.wmf.structs.RectStruct;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteReader {

    public static int readUnsignedByte(byte[] bytes, int offset)
    {
        final int b;
        b = bytes[offset];
        // Java bytes are signed, so 0xF0 arrives as -16 and adding 256 yields 240; the result is
        // always in 0..255.
        if (b < 0)
            return b + 256;
        else
            return b;
    }

    public static short readShort(byte[] b, int offset) {
        final int s;
        // Low byte first: bytes 0x34, 0x12 give 0x1234, while 0xFF, 0xFF give 0xFFFF, which the
        // short cast turns into -1.
        s = readUnsignedByte(b, offset++) | (readUnsignedByte(b, offset) << 8);
        return (short) s;
    }

    public static int readUnsignedShort(byte[] b, int offset) {
        // Same little-endian pair as readShort but without the cast, so the result stays in
        // 0..65535.
        return readUnsignedByte(b, offset++) | (readUnsignedByte(b, offset) << 8);
    }

    public static int readInt(byte[] b, int offset) {
        // The fourth byte shifted by 24 lands in the sign bit, so four 0xFF bytes give -1 rather
        // than 4294967295.
        return readUnsignedByte(b, offset++) | (readUnsignedByte(b, offset++) << 8) |
                (readUnsignedByte(b, offset++) << 16) | (readUnsignedByte(b, offset) << 24);
    }

    public static long readLong(byte[] b, int offset) {
        return (long) readUnsignedByte(b, offset++) | ((long) readUnsignedByte(b, offset++) << 8) |
                ((long) readUnsignedByte(b, offset++) << 16) | ((long) readUnsignedByte(b, offset) << 24);
    }

    public static Rectangle readRectangle(byte[] b, int offset) {
        int x1 = readInt(b, offset);
        int y1 = readInt(b, offset + 4);
        int x2 = readInt(b, offset + 8);
        int y2 = readInt(b, offset + 12);
        // The four ints are left, top, right, bottom, and width and height are their differences:
        // 10, 20, 110, 70 gives a 100 by 50 rectangle at (10, 20). A right edge left of the left
        // edge yields a negative width.
        return new Rectangle(x1, y1, x2 - x1, y2 - y1);
    }

    public static Rectangle readShortRectangle(byte[] b, int offset) {
        // Same edge-to-size conversion as readRectangle, over four 16-bit values and 8 bytes in
        // total.
        short x1 = readShort(b, offset);
        short y1 = readShort(b, offset + 2);
        short x2 = readShort(b, offset + 4);
        short y2 = readShort(b, offset + 6);
        return new Rectangle(x1, y1, x2 - x1, y2 - y1);
    }

    public static Point readPoint(byte[] b, int offset) {
        return new Point(readInt(b, offset), readInt(b, offset + 4));
    }

    public static Point readShortPoint(byte[] b, int offset) {
        return new Point(readShort(b, offset), readShort(b, offset + 2));
    }

    public static Dimension readDimension(byte[] b, int offset) {
        return new Dimension(readInt(b, offset), readInt(b, offset + 4));
    }

    public static AffineTransform readAffineTransform(byte[] b, int offset) {
        // ByteBuffer.wrap starts the position at offset, and the 24-byte length covers exactly six
        // 4-byte floats, read in the argument order of the AffineTransform constructor.
        ByteBuffer buffer = ByteBuffer.wrap(b, offset, 6 * 4).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        float m00 = buffer.getFloat();
        float m10 = buffer.getFloat();
        float m01 = buffer.getFloat();
        float m11 = buffer.getFloat();
        float m02 = buffer.getFloat();
        float m12 = buffer.getFloat();
        return new AffineTransform(m00, m10, m01, m11, m02, m12);
    }

    public static Color readColor(byte[] b, int offset) {
        int r = readUnsignedByte(b, offset);
        int g = readUnsignedByte(b, offset + 1);
        int bl = readUnsignedByte(b, offset + 2);
        // Three bytes in red, green, blue order; alpha is fixed at fully opaque.
        return new Color(r, g, bl, 255);
    }

    public static char readChar(byte[] b, int offset) {
        // One UTF-16 code unit stored low byte first.
        return (char) readShort(b, offset);
    }
    public static RectStruct readRectStruct(byte[] bytes, int offset)
    {
        int x1Top, y1Top, x1Bottom, y1Bottom;
        short Left, Top, Right, Bottom;
        // Layout is two 4-byte ints followed by four 2-byte shorts, 16 bytes in all.
        int index = offset;
        x1Top = readInt(bytes, index);
        index += 4;
        y1Top = readInt(bytes, index);
        index += 4;
        Left = readShort(bytes, index);
        index += 2;
        Top = readShort(bytes, index);
        index += 2;
        Right = readShort(bytes, index);
        index += 2;
        Bottom = readShort(bytes, index);
        return new RectStruct(x1Top, y1Top, Left, Top, Right, Bottom);
    }

    public static PointStruct readPointStruct(byte[] bytes, int offset)
    {
        int x, y;
        x = readInt(bytes, offset);
        y = readInt(bytes, offset + 4);
        return new PointStruct(x, y);
    }

    public static Point3Struct readPoint3Struct(byte[] bytes, int offset)
    {
        int x, y, z;
        int index = offset;
        // Three consecutive ints, 12 bytes in all.
        x = readInt(bytes, index);
        index += 4;
        y = readInt(bytes, index);
        index += 4;
        z = readInt(bytes, index);
        return new Point3Struct(x, y, z);
    }
    public static void writeShort(byte[] b, int offset, short value) {
        int s = (int) value;
        // Inverse of readShort: each byte cast keeps only the low 8 bits of the shifted value, and
        // the low byte is stored first.
        b[offset] = (byte) (s & 0xFF);
        b[offset+1] = (byte) (s >> 8);

    }
    public static void writeInt(byte[] b, int offset, int value) {
        // Inverse of readInt, writing four bytes from low to high.
        b[offset] = (byte) (value & 0xFF);
        b[offset+1] = (byte) (value >> 8);
        b[offset+2] = (byte) (value >> 16);
        b[offset+3] = (byte) (value >> 24);

    }
}
