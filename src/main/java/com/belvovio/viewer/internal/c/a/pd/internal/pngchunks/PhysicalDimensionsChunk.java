/*
 * Builds the 13-byte physical dimensions chunk body: the type tag, horizontal and vertical
 * pixels-per-unit as 32-bit big-endian values at offsets 4 and 8, and the unit specifier as one
 * byte at offset 12.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pngchunks;

import com.belvovio.viewer.internal.pdf.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.imaging6.ByteConverter;

/**
 * Represents the physical dimensions chunk of the png file
 *
 */
public class PhysicalDimensionsChunk extends Chunk
{
	private int pixelsPerUnitX;
	private int pixelsPerUnitY;
	private int unitSpecifier;

	public int getPixelsPerUnitX()
	{
		return pixelsPerUnitX;
	}

	public void setPixelsPerUnitX(int value)
	{
		pixelsPerUnitX = value;
	}

	public int getPixelsPerUnitY()
	{
		return pixelsPerUnitY;
	}

	public void setPixelsPerUnitY(int value)
	{
		pixelsPerUnitY = value;
	}

	public int getUnitSpecifier()
	{
		return unitSpecifier;
	}

	public void setUnitSpecifier(int value)
	{
		unitSpecifier = value;
	}

	@Override
	protected byte[] buildData()
	{
		// The size adds up to 13: the tag, two four-byte values and one unit byte.
		byte[] bytes = new byte[4 + 5 + 4];
		ByteConverter.writeUInt32(ChunkType.PHYS, bytes, 0);
		ByteConverter.writeUInt32(TypeHelper.toValue(Integer.valueOf(pixelsPerUnitX), 9), bytes, 4);
		ByteConverter.writeUInt32(TypeHelper.toValue(Integer.valueOf(pixelsPerUnitY), 9), bytes, 8);
		bytes[12] = TypeHelper.toByte(Integer.valueOf(unitSpecifier), 9);
		return bytes;
	}
}
