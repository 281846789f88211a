/*
 * Reads a gAMA body as one 32-bit value into a PngGammaChunk. Any extra data bytes are passed over
 * when ChunkParser moves to the end of the data.
 */
package com.belvovio.viewer.internal.c.a.cd.g.parsers;

import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngChunk2;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngGammaChunk;
import com.belvovio.viewer.internal.png.image.PngDataStream;

class GammaParser extends ChunkParser
{
	@Override
	public int getChunkType()
	{
		// "gAMA"
		return 1732332865;
	}
	@Override
	protected PngChunk2 readData(PngDataStream dataStream, int segmentLength)
	{
		PngGammaChunk chunk = new PngGammaChunk();
		chunk.setGammaValue(dataStream.readUInt32());
		return chunk;
	}	
}
