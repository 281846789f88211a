/*
 * Copies a tRNS body unchanged into a TransparencyChunk2. The array is sized to the data length,
 * so a zero-length body gives an empty array.
 */
package com.belvovio.viewer.internal.c.a.cd.g.parsers;

import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngChunk2;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.TransparencyChunk2;
import com.belvovio.viewer.internal.png.image.PngDataStream;

class TransparencyParser extends ChunkParser
{
	@Override
	public int getChunkType()
	{
		// "tRNS"
		return 1951551059;
	}
	@Override
	protected PngChunk2 readData(PngDataStream dataStream, int segmentLength)
	{
		// initialize trns chunk alpha data
		TransparencyChunk2 chunk = new TransparencyChunk2();
		// This array replaces the constructor's empty default before the read fills it.
		chunk.setData(new byte[segmentLength]);
		// fill trns chunk
		dataStream.read(chunk.getData(), 0, chunk.getData().length);
		return chunk;
	}	
}
