/*
 * Builds a five-byte background chunk body: the type tag followed by a single palette index byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pngchunks;

import com.belvovio.viewer.internal.pdf.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.imaging6.ByteConverter;

/**
 * Background chunk holding a palette index
 *
 */
public class BackgroundIndexChunk extends BackgroundChunk
{
	private int paletteIndex;

	public int getPaletteIndex()
	{
		return paletteIndex;
	}

	public void setPaletteIndex(int value)
	{
		paletteIndex = value;
	}

	@Override
	protected byte[] buildData()
	{
		byte[] bytes = new byte[5];
		ByteConverter.writeUInt32(ChunkType.BKGD, bytes, 0);
		// The index gets one byte, so it needs to lie between 0 and 255 to be written as given.
		bytes[4] = TypeHelper.toByte(Integer.valueOf(paletteIndex), 9);
		return bytes;
	}
}
