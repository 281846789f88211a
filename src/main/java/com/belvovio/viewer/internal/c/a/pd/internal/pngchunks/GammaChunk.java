/*
 * Builds an eight-byte gamma chunk body: the type tag followed by gamma as one 32-bit big-endian
 * value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pngchunks;

import com.belvovio.viewer.internal.pdf.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.imaging6.ByteConverter;

/**
 * Represents the gamma chunk of the png file
 *
 */
public class GammaChunk extends Chunk
{
	private int gamma;

	public int getGamma()
	{
		return gamma;
	}

	public void setGamma(int value)
	{
		gamma = value;
	}

	@Override
	protected byte[] buildData()
	{
		byte[] bytes = new byte[4 + 4];
		ByteConverter.writeUInt32(ChunkType.GAMA, bytes, 0);
		// The gamma value fills offsets 4 to 7, right after the tag.
		ByteConverter.writeUInt32(TypeHelper.toValue(Integer.valueOf(gamma), 9), bytes, 4);
		return bytes;
	}
}
