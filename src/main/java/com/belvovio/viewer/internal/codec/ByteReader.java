/*
 * Decodes little-endian values, least significant byte first, from a byte array at a given offset,
 * and builds AWT and geometry objects from fixed-width runs of those values. writeShort and
 * writeInt store values in the same byte order. All methods are static and keep no state. Offsets
 * are not checked, so an array that is too short makes the array access or ByteBuffer.wrap throw.
 */
package com.belvovio.viewer.internal.codec;

import com.belvovio.viewer.internal.core.graphics.engine.common.geometry.IntPair;
import com.belvovio.viewer.internal.core.graphics.engine.common.geometry.IntTriple;
import com.belvovio.viewer.internal.core.graphics.engine.common.geometry.MixedRect;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteReader
{
    /**
     * Java bytes are signed, so 256 is added to negative values: 0xFF reads as -1 and becomes 255.
     */
    public static int readUnsignedByte(byte[] bs, int off)
    {
        int b = bs[off];
        if (b < 0)
            b += 256;
        return b;
    }

    /**
     * The low byte comes first, so bytes 0x34, 0x12 give 0x1234. The short cast makes 0xFF, 0xFF
     * read as -1, where readUnsignedShort gives 65535 for the same bytes.
     */
    public static short readShort(byte[] bs, int off)
    {
        return (short)(readUnsignedByte(bs, off++) | (readUnsignedByte(bs, off) << 8));
    }

    public static int readUnsignedShort(byte[] bs, int off)
    {
        return readUnsignedByte(bs, off++) | (readUnsignedByte(bs, off) << 8);
    }

    public static int readInt(byte[] bs, int off)
    {
        return readUnsignedByte(bs, off++) |
               (readUnsignedByte(bs, off++) << 8) |
               (readUnsignedByte(bs, off++) << 16) |
               (readUnsignedByte(bs, off) << 24);
    }

    public static long readLong(byte[] bs, int off)
    {
        return (long)readUnsignedByte(bs, off++) |
               ((long)readUnsignedByte(bs, off++) << 8) |
               ((long)readUnsignedByte(bs, off++) << 16) |
               ((long)readUnsignedByte(bs, off) << 24);
    }

    /**
     * The 16 bytes hold two corners, not a size: x1, y1, x2, y2 of 10, 20, 30, 50 become a
     * Rectangle at (10, 20) that is 20 wide and 30 high.
     */
    public static Rectangle readRectInt(byte[] bts, int ofs)
    {
        int x1 = readInt(bts, ofs);
        int y1 = readInt(bts, ofs + 4);
        int x2 = readInt(bts, ofs + 8);
        int y2 = readInt(bts, ofs + 12);

        return new Rectangle(x1, y1, x2 - x1, y2 - y1);
    }

    public static Rectangle readRectShort(byte[] bts, int ofs)
    {
        short x1 = readShort(bts, ofs);
        short y1 = readShort(bts, ofs + 2);
        short x2 = readShort(bts, ofs + 4);
        short y2 = readShort(bts, ofs + 6);

        // The shorts are subtracted as ints, so a difference wider than a short does not wrap.
        return new Rectangle(x1, y1, x2 - x1, y2 - y1);
    }

    public static Point readPointInt(byte[] bts, int ofs)
    {
        int x = readInt(bts, ofs);
        int y = readInt(bts, ofs + 4);

        return new Point(x, y);
    }

    public static Point readPointShort(byte[] bts, int ofs)
    {
        short x = readShort(bts, ofs);
        short y = readShort(bts, ofs + 2);

        return new Point(x, y);
    }

    public static Dimension readDimension(byte[] bts, int ofs)
    {
        int cx = readInt(bts, ofs);
        int cy = readInt(bts, ofs + 4);

        return new Dimension(cx, cy);
    }

    public static AffineTransform readAffineTransform(byte[] bts, int ofs)
    {
        // The view covers exactly 24 bytes from ofs, read as six floats in the order that
        // AffineTransform's six-float constructor takes them.
        ByteBuffer buf = ByteBuffer.wrap(bts, ofs, 24);
        buf.order(ByteOrder.LITTLE_ENDIAN);

        float m00 = buf.getFloat();
        float m10 = buf.getFloat();
        float m01 = buf.getFloat();
        float m11 = buf.getFloat();
        float m02 = buf.getFloat();
        float m12 = buf.getFloat();

        return new AffineTransform(m00, m10, m01, m11, m02, m12);
    }

    public static Color readColor(byte[] bts, int ofs)
    {
        // The three bytes are read in red, green, blue order, and alpha is always opaque.
        return new Color(readUnsignedByte(bts, ofs),
                         readUnsignedByte(bts, ofs + 1),
                         readUnsignedByte(bts, ofs + 2),
                         255);
    }

    public static char readChar(byte[] bts, int ofs)
    {
        // The char keeps the same 16 bits as the short, so a negative short maps to a code unit
        // above 0x7FFF.
        return (char)readShort(bts, ofs);
    }

    /**
     * The layout is 16 bytes: two ints followed by four shorts.
     */
    public static MixedRect readMixedRect(byte[] bts, int ofs)
    {
        int x = readInt(bts, ofs);
        ofs += 4;

        int y = readInt(bts, ofs);
        ofs += 4;

        short width = readShort(bts, ofs);
        ofs += 2;

        short height = readShort(bts, ofs);
        ofs += 2;

        short clientWidth = readShort(bts, ofs);
        ofs += 2;

        short clientHeight = readShort(bts, ofs);

        return new MixedRect(x, y, width, height, clientWidth, clientHeight);
    }

    public static IntPair readIntPair(byte[] bts, int ofs)
    {
        int x = readInt(bts, ofs);
        int y = readInt(bts, ofs + 4);

        return new IntPair(x, y);
    }

    public static IntTriple readIntTriple(byte[] bts, int ofs)
    {
        int x = readInt(bts, ofs);
        ofs += 4;

        int y = readInt(bts, ofs);
        ofs += 4;

        int z = readInt(bts, ofs);

        return new IntTriple(x, y, z);
    }

    public static void writeShort(byte[] bs, int ofs, short val)
    {
        // The byte cast keeps only the low 8 bits of each shifted value, which gives the order
        // that readShort expects.
        bs[ofs] = (byte)(val & 0xFF);
        bs[ofs + 1] = (byte)(val >> 8);
    }

    public static void writeInt(byte[] bs, int ofs, int val)
    {
        // For example, 0x12345678 is stored as 0x78, 0x56, 0x34, 0x12.
        bs[ofs] = (byte)(val & 0xFF);
        bs[ofs + 1] = (byte)(val >> 8);
        bs[ofs + 2] = (byte)(val >> 16);
        bs[ofs + 3] = (byte)(val >> 24);
    }
}
