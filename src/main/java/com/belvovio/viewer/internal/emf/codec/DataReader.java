package com.belvovio.viewer.internal.emf.codec;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.header.Extent;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.header.IntPair;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.header.TriangleIndices;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 *
 * DataReader allows for easy reading of different data types like integers,
 * shorts, rectangles etc.
 */
public class DataReader {
	/**
	 * Reads an unsigned 8 bit value inside a byte array at a given offset.
     *
	 * @param rdata
	 *            The byte array containing the data.
	 * @param off
	 *            Offset where to read the value.
	 * @return The value as an int between 0 and 255.
	 */
	public static int readUnsignedByte(byte[] rdata, int off) {
		// Bytes are signed in Java, for example 0xF0 reads as -16 and becomes 240.
		int v = rdata[off];
		if (v < 0) {
			v += 256;
		}
		return v;
	}

	/**
	 * Reads an signed 16 bit value inside a byte array at a given offset.
	 *
	 * @param rdata
	 *            The byte array containing the data.
	 * @param off
	 *            Offset where to read the value.
	 * @return A signed integer.
	 */
	public static short readShort(byte[] rdata, int off) {
		// Little-endian: bytes 0x34, 0x12 give 0x1234; the short cast restores the sign, so 0xFF,
		// 0xFF gives -1.
		return (short)(readUnsignedByte(rdata, off++) | (readUnsignedByte(rdata, off) << 8));
	}

	/**
	 * Reads an unsigned 16 bit value inside a byte array at a given offset.
	 *
	 * @param rdata
	 *            The byte array containing the data.
	 * @param off
	 *            Offset where to read the value.
	 * @return A 16 bit value mapped to an int.
	 */
	public static int readUnsignedShort(byte[] rdata, int off) {
		// No cast to short, so 0xFF, 0xFF gives 65535.
		return (readUnsignedByte(rdata, off++) | (readUnsignedByte(rdata, off) << 8));
	}

	/**
	 * Reads an signed 32 bit value inside a byte array at a given offset.
	 *
	 * @param rdata
	 *            The byte array containing the data.
	 * @param off
	 *            Offset where to read the value.
	 * @return A signed integer.
	 */
	public static int readInt(byte[] rdata, int off) {
		// Little-endian; the top byte shifted by 24 lands in the sign bit, so 0xFF x4 gives -1.
		return (readUnsignedByte(rdata, off++) | (readUnsignedByte(rdata, off++) << 8)
				| (readUnsignedByte(rdata, off++) << 16) | (readUnsignedByte(
						rdata, off) << 24));
	}

	/**
	 * Reads an unsigned 32 bit value inside a byte array at a given offset. The
	 * 32 bits are mapped to a long value.
	 *
	 * @param rdata
	 *            The byte array containing the data.
	 * @param off
	 *            Offset where to read the value.
	 * @return A long holding the unsigned value.
	 */
	public static long readLong(byte[] rdata, int off) {
		// The long casts keep the last shift from going negative: 0xFF x4 gives 4294967295.
		return readUnsignedByte(rdata, off++) | ((long) readUnsignedByte(rdata, off++) << 8)
				| ((long) readUnsignedByte(rdata, off++) << 16) | ((long) readUnsignedByte(rdata, off) << 24);
	}

	/**
	 * Reads a Rectangle stored as 4 int32 values (left, top, right, bottom)
	 * in a byte array at a given offset.
	 *
	 * @param rdata
	 *            The byte array containing the data.
	 * @param off
	 *            Offset where to read the value.
	 * @return The rectangle.
	 */
	public static Rectangle readRectangle(byte[] rdata, int off) {
		int sx = readInt(rdata, off);
		int sy = readInt(rdata, off + 4);
		int ex = readInt(rdata, off + 8);
		int ey = readInt(rdata, off + 12);
		// Edges become width and height, for example 10, 20, 110, 70 gives width 100, height 50;
		// reversed edges give negative sizes.
		return new Rectangle(sx, sy, ex - sx, ey - sy);
	}

	/**
	 * Reads a Rectangle stored as 4 int16 values (left, top, right, bottom)
	 * in a byte array at a given offset.
	 *
	 * @param rdata
	 *            The byte array containing the data.
	 * @param off
	 *            Offset where to read the value.
	 * @return The rectangle.
	 */
	public static Rectangle readRectangleShort(byte[] rdata, int off) {
		int sx = readShort(rdata, off);
		int sy = readShort(rdata, off + 2);
		int ex = readShort(rdata, off + 4);
		int ey = readShort(rdata, off + 6);
		// Same edge-to-size conversion as readRectangle, from 8 bytes.
		return new Rectangle(sx, sy, ex - sx, ey - sy);
	}

	/**
	 * Reads a Point stored as int32 values in a byte array at a given offset.
	 *
	 * @param rdata
	 *            The byte array containing the data.
	 * @param off
	 *            Offset where to read the value.
	 * @return A Point object.
	 */
	public static Point readPoint(byte[] rdata, int off) {
		int x = readInt(rdata, off);
		int y = readInt(rdata, off + 4);
		return new Point(x, y);
	}

	/**
	 * Reads a Point stored as int16 values in a byte array at a given offset.
	 *
	 * @param rdata
	 *            The byte array containing the data.
	 * @param off
	 *            Offset where to read the value.
	 * @return A Point object.
	 */
	public static Point readPointShort(byte[] rdata, int off) {
		int x = readShort(rdata, off);
		int y = readShort(rdata, off + 2);
		return new Point(x, y);
	}

	/**
	 * Reads a Dimension stored as 2 int32 values in a byte array at a given
	 * offset.
	 *
	 * @param rdata
	 *            The byte array containing the data.
	 * @param off
	 *            Offset where to read the value.
	 * @return The dimension.
	 */
	public static Dimension readSize(byte[] rdata, int off) {
		int sx = readInt(rdata, off);
		int sy = readInt(rdata, off + 4);
		return new Dimension(sx, sy);
	}

	/**
	 * Reads an affine transform stored as six little-endian
	 * 32-bit floats (24 bytes).
	 *
	 * @param rdata
	 *            The byte array containing the data.
	 * @param off
	 *            Offset where to read the value.
	 * @return The transform.
	 */
	public static AffineTransform readTransform(byte[] rdata, int off) {
		// Throws IndexOutOfBoundsException if fewer than 24 bytes remain after off; reads start at
		// off.
		ByteBuffer bb = ByteBuffer.wrap(rdata, off, 24).order(ByteOrder.LITTLE_ENDIAN);

		float m11 = bb.getFloat();
		float m12 = bb.getFloat();
		float m21 = bb.getFloat();
		float m22 = bb.getFloat();
		float m31 = bb.getFloat();
		float m32 = bb.getFloat();

		// Arguments follow AffineTransform's m00, m10, m01, m11, m02, m12 order, so the last two
		// floats are the translation.
		return new AffineTransform(m11, m12, m21, m22, m31, m32);
	}

	/**
	 * Reads a color from a 4 byte array converting it to a Java 8-bit RGB value plus
	 * 8 bit Alpha. The fourth byte is ignored and the color is fully opaque.
	 *
	 * @param rdata
	 *            The byte array containing the data.
	 * @param off
	 *            Offset where to read the value.
	 * @return A Color object.
	 */
	public static Color readColor(byte[] rdata, int off) {
		// Bytes are taken in red, green, blue order from off.
		int red = readUnsignedByte(rdata, off);
		int green = readUnsignedByte(rdata, off + 1);
		int blue = readUnsignedByte(rdata, off + 2);
		int alpha = 255;
        return new Color(red, green, blue, alpha);
	}

	/**
	 * Simply reads a single char of 16-bit from the byte array at a given
	 * position.
	 *
	 * @param rdata
	 *            The byte array containing the data.
	 * @param off
	 *            Offset where to read the value.
	 * @return A single character.
	 */
	public static char readChar(byte[] rdata, int off) {
		// The short cast keeps all 16 bits, so this yields one UTF-16 code unit.
		return (char) readShort(rdata, off);
	}

	public static Extent readMixedRect(byte[] rdata, int off)
	{
		// Layout of 16 bytes: two int32 values, then four int16 values.
		int width = readInt(rdata, off);
		off += 4;
		int height = readInt(rdata, off);
		off += 4;
		short x = readShort(rdata, off);
		off += 2;
		short y = readShort(rdata, off);
		off += 2;
		short horizontalSize = readShort(rdata, off);
		off += 2;
		short verticalSize = readShort(rdata, off);

		return new Extent(width, height, x, y, horizontalSize, verticalSize);
	}

	public static IntPair readIntPair(byte[] rdata, int off)
	{
		int first = readInt(rdata, off);
		int second = readInt(rdata, off + 4);
		return new IntPair(first, second);
	}

	public static TriangleIndices readIntTriple(byte[] rdata, int o)
	{
		// Reads 12 bytes: three consecutive int32 values.
		int first = readInt(rdata, o);
		o += 4;
		int second = readInt(rdata, o);
		o += 4;
		int third = readInt(rdata, o);

		return new TriangleIndices(first, second, third);
	}

	/**
	 * Writes a lower byte first into a byte array at a given offset.
	 *
	 * @param bdata
	 *            The byte array containing the data.
	 * @param datIdx
	 *            Position in the byte array where this information is put.
	 * @param v
	 *            The value to write into the array.
	 */
	public static void writeShort(byte[] bdata, int datIdx, short v) {
		// Inverse of readShort: low byte first.
		bdata[datIdx] = (byte) (v & 0xFF);
		bdata[datIdx + 1] = (byte) (v >> 8);
	}

	/**
	 * Writes a lowest byte first into a byte array at a given offset.
	 *
	 * @param bdata
	 *            The byte array containing the data.
	 * @param datIdx
	 *            Position in the byte array where this information is pushed to.
	 * @param v
	 *            The value to write into the array.
	 */
	public static void writeInt(byte[] bdata, int datIdx, int v) {
		// Inverse of readInt: lowest byte first.
		bdata[datIdx] = (byte) (v & 0xFF);
		bdata[datIdx + 1] = (byte) (v >> 8);
		bdata[datIdx + 2] = (byte) (v >> 16);
		bdata[datIdx + 3] = (byte) (v >> 24);
	}
}
