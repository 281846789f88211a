/*
 * Matches sBIT chunks and creates no chunk object, so ChunkParser skips their data and returns
 * null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.parsers;

import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngChunk2;
import com.belvovio.viewer.internal.png.image.PngDataStream;

class UnknownChunkParser extends ChunkParser
{
	@Override
	public int getChunkType()
	{
		// "sBIT"
		return 1933723988;
	}

	@Override
	protected PngChunk2 readData(PngDataStream dataStream, int segmentLength)
	{
		return null;
	}
}
