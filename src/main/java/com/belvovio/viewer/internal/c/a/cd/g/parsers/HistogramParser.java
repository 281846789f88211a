/*
 * Reads an hIST body as unsigned 16-bit counts, one count for every two bytes, into a
 * PngHistogramChunk.
 */
package com.belvovio.viewer.internal.c.a.cd.g.parsers;

import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngChunk2;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngHistogramChunk;
import com.belvovio.viewer.internal.png.image.PngDataStream;

class HistogramParser extends ChunkParser
{
	@Override
	public int getChunkType()
	{
		// "hIST"
		return 1749635924;
	}
	@Override
	protected PngChunk2 readData(PngDataStream dataStream, int segmentLength)
	{
		PngHistogramChunk chunk = new PngHistogramChunk();
		// Integer division drops an odd trailing byte. A 7-byte body gives 3 entries, and
		// ChunkParser skips the leftover byte.
		int count = segmentLength / 2;
		chunk.setHistogram(new int[count]);		
		for (int i = 0; i < count; ++i)
		{
			chunk.getHistogram()[i] = dataStream.readUInt16(); 
		}	
		return chunk;
	}	
}
