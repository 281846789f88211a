/*
 * Recognizes zTXt chunks but reads none of their data. It returns a TextChunk with no keyword or
 * text set, and ChunkParser then moves past the data.
 */
package com.belvovio.viewer.internal.c.a.cd.g.parsers;

import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngChunk2;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.TextChunk;
import com.belvovio.viewer.internal.png.image.PngDataStream;

class CompressedTextParser extends ChunkParser
{
	@Override
	public int getChunkType()
	{
		// "zTXt"
		return 2052348020;
	}
	
	@Override
	protected PngChunk2 readData(PngDataStream dataStream, int segmentLength)
	{
		return new TextChunk();
	}	
}
