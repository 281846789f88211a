/*
 * Reads a cHRM body as eight 32-bit values taken in pairs. The pairs are passed to the chunk as
 * the white point, then the red, green and blue points.
 */
package com.belvovio.viewer.internal.c.a.cd.g.parsers;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngChromaticityChunk;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngChunk2;
import com.belvovio.viewer.internal.png.image.PngDataStream;

class ChromaticityParser extends ChunkParser
{
	@Override
	public int getChunkType()
	{
		// "cHRM"
		return 1665684045;
	}
	@Override
	protected PngChunk2 readData(PngDataStream dataStream, int segmentLength)
	{
		PngChromaticityChunk chunk = new PngChromaticityChunk();
		// Java evaluates constructor arguments left to right, so each pair is read as x and then
		// y. Each call reads two of the eight values in stream order.
		chunk.copyWhitePointTo(new Point2(dataStream.readUInt32(),
				dataStream.readUInt32()));		
		chunk.copyRedPointTo(new Point2(dataStream.readUInt32(),
				dataStream.readUInt32()));
		chunk.copyGreenPointTo(new Point2(dataStream.readUInt32(),
				dataStream.readUInt32()));
		chunk.copyBluePointTo(new Point2(dataStream.readUInt32(),
				dataStream.readUInt32()));
		return chunk;
	}
}
