/*
 * Accepts an IEND chunk only when its data length is zero and returns a PngEndChunk. Any other
 * length throws CorruptStreamException, because the end marker must carry no data.
 */
package com.belvovio.viewer.internal.c.a.cd.g.parsers;

import com.belvovio.viewer.internal.core.api.imaging.exceptions.io.CorruptStreamException;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngChunk2;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngEndChunk;
import com.belvovio.viewer.internal.png.image.PngDataStream;

class EndParser extends ChunkParser
{
	@Override
	public int getChunkType()
	{
		// "IEND"
		return 1229278788;
	}

	@Override
	protected PngChunk2 readData(PngDataStream dataStream, int segmentLength)
	{
		if (segmentLength != 0)
		{
			throw new CorruptStreamException("Invalid end of image marker.");
		}
		return new PngEndChunk();
	}
}
