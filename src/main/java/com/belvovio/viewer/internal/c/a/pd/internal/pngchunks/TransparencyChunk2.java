/*
 * Builds the transparency chunk body as the type tag followed by a copy of the stored byte array,
 * 4 + data.length bytes in all.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pngchunks;

import com.belvovio.viewer.internal.pdf.internal.imaging6.ByteConverter;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArrayUtil;

/**
 * Represents the transparency chunk of the png file
 *
 */
public class TransparencyChunk2 extends Chunk
{
	private byte[] data;

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] value)
	{
		data = value;
	}

	@Override
	protected byte[] buildData()
	{
		byte[] bytes = new byte[4 + data.length];
		ByteConverter.writeUInt32(ChunkType.TRNS, bytes, 0);
		// The bytes are copied unchanged after the tag; a null array already throws above when
		// data.length is read.
		ArrayUtil.copy(ArrayUtil.wrap(data), 0, ArrayUtil.wrap(bytes), 4, data.length);
		return bytes;
	}
}
