/*
 * Splits a tEXt chunk at its first zero byte into key and value, both decoded as ASCII.
 */
package com.belvovio.viewer.internal.png.chunk3;

import com.belvovio.viewer.internal.imaging.core.port.drawing.png.ByteUtils;
import com.belvovio.viewer.internal.imaging.core.port.drawing.png.ChunkContext;

public class TextChunk extends KeyValueChunk
{
	public TextChunk(ChunkContext ctx)
	{
		super("tEXt", ctx);
	}

	@Override
	public void parse(ChunkData data)
	{
		int nullOffset = 0;
		for (; nullOffset < data.bytes.length; nullOffset++)
		{
			if (data.bytes[nullOffset] == 0)
				break;
		}
		key = ByteUtils.AsciiDecoder.decode(data.bytes, 0, nullOffset);
		// Steps past the separator; with no zero byte nullOffset ends beyond the data and value
		// becomes empty, as it also does when the zero is the last byte.
		nullOffset++;
		value = (nullOffset < data.bytes.length) ? ByteUtils.AsciiDecoder.decode(data.bytes, nullOffset, data.bytes.length - nullOffset) : "";
	}
}
