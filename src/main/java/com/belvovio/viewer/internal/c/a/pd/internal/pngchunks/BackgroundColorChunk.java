/*
 * Builds the background chunk body for an RGB color: the type tag, then red, green and blue, each
 * stored as a two-byte big-endian sample whose high byte stays zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pngchunks;

import com.belvovio.viewer.internal.pdf.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.imaging6.ByteConverter;

/**
 * Background chunk holding an RGB color
 *
 */
public class BackgroundColorChunk extends BackgroundChunk
{
	private int color;

	public int getColor()
	{
		return color;
	}

	public void setColor(int value)
	{
		color = value;
	}

	@Override
	protected byte[] buildData()
	{
		// Four tag bytes plus three two-byte samples. Only the low byte of each sample, at indexes
		// 5, 7 and 9, is set, so color 0xFF8040 becomes 00 FF, 00 80, 00 40.
		byte[] bytes = new byte[4 + 2 * 3];
		ByteConverter.writeUInt32(ChunkType.BKGD, bytes, 0);
		int value = getColor();
		int red = TypeHelper.toInt(Integer.valueOf((value >> 16) & 0xFF), 9);
		int green = TypeHelper.toInt(Integer.valueOf((value >> 8) & 0xFF), 9);
		int blue = TypeHelper.toInt(Integer.valueOf((value) & 0xFF), 9);

		// Red
		bytes[5] = TypeHelper.toByte(Integer.valueOf(red), 8);

		// Green
		bytes[7] = TypeHelper.toByte(Integer.valueOf(green), 8);

		// Blue
		bytes[9] = TypeHelper.toByte(Integer.valueOf(blue), 8);

		return bytes;
	}
}
