/*
 * Reads and writes a fixed 22-byte placement header: a 4-byte signature, a 16-bit field, four
 * 16-bit bound coordinates, a units-per-inch value, 4 reserved bytes and a 16-bit checksum. read
 * checks the signature and checksum, turns negative extents positive and records the flips; write
 * rebuilds the layout from bounds and unitsPerInch. read returns the byte count, while write
 * returns the offset just past what it wrote.
 */
package com.belvovio.viewer.internal.imaging.formats.metafiles.wmf.headers;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import java.awt.Rectangle;

public final class PlaceableHeader
{
	public Rectangle bounds;
	boolean flippedX = false;
	boolean flippedY = false;
	public short unitsPerInch;
	
	public int read(final byte[] bytes, int start) throws GraphicsException
	{
		final int key = ByteUtils.readInt(bytes, start);
		start += 4;
		if (key != -1698247209)
		{
			throw new GraphicsException("Error reading WMFPlaceableHeader");
		}
		// 0x5711 is the XOR of the two 16-bit halves of the signature
		short check = (short) (0x5711 ^ ByteUtils.readShort(bytes, start));
		start += 2;
		bounds = ByteUtils.readShortRectangle(bytes, start);
		check ^= ByteUtils.readShort(bytes, start);
		start += 2;
		check ^= ByteUtils.readShort(bytes, start);
		start += 2;
		check ^= ByteUtils.readShort(bytes, start);
		start += 2;
		check ^= ByteUtils.readShort(bytes, start);
		start += 2;
		// A negative width is normalized: x=100, width=-40 becomes x=60, width=40 with flippedX
		// set; height is handled likewise.
		if (bounds.width < 0)
		{
			bounds.x += bounds.width;
			bounds.width = -bounds.width;
			flippedX = true;
		}
		if (bounds.height < 0)
		{
			bounds.y += bounds.height;
			bounds.height = -bounds.height;
			flippedY = true;
		}
		unitsPerInch = ByteUtils.readShort(bytes, start);
		// The stored value enters the checksum before the fallback to 1440 below, so a zero value
		// still validates.
		check ^= unitsPerInch;
		start += 2;
		if (unitsPerInch < 1)
		{
			unitsPerInch = 1440;
		}
		ByteUtils.readInt(bytes, start);
		// The reserved 4 bytes enter the checksum as two 16-bit halves.
		check ^= ByteUtils.readShort(bytes, start);
		start += 2;
		check ^= ByteUtils.readShort(bytes, start);
		start += 2;
		// XOR with the stored checksum must give zero
		check ^= ByteUtils.readShort(bytes, start);
		if (check != 0)
		{
			throw new GraphicsException("Error reading WMFPlaceableHeader");
		}
		ByteUtils.readShort(bytes, start);
		return 22;
	}
	
	public int getLength()
	{
		return 22;
	}
	
	public int write(final byte[] bytes, int start)
	{
		int check = 0;
		ByteUtils.writeInt(bytes, start, -1698247209);
		start += 4;
		ByteUtils.writeShort(bytes, start, (short) 0);
		start += 2;
		check ^= 0x5711;
		// Right and bottom are derived as x+width and y+height, each cut to 16 bits.
		final short left = (short) bounds.x;
		final short top = (short) bounds.y;
		final short right = (short) (bounds.x + bounds.width);
		final short bottom = (short) (bounds.y + bounds.height);
		ByteUtils.writeShort(bytes, start, left);
		check ^= left;
		start += 2;
		ByteUtils.writeShort(bytes, start, top);
		check ^= top;
		start += 2;
		ByteUtils.writeShort(bytes, start, right);
		check ^= right;
		start += 2;
		ByteUtils.writeShort(bytes, start, bottom);
		check ^= bottom;
		start += 2;
		ByteUtils.writeShort(bytes, start, unitsPerInch);
		check ^= unitsPerInch;
		start += 2;
		ByteUtils.writeInt(bytes, start, 0);
		start += 4;
		// check is an int and sign-extended shorts can set its high bits; the cast keeps only the
		// low 16.
		ByteUtils.writeShort(bytes, start, (short) check);
		start += 2;
		return start;
	}
}
