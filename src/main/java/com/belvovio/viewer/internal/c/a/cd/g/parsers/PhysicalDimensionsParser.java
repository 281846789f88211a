/*
 * Reads a pHYs body as X pixels per unit, Y pixels per unit and a one-byte unit specifier, nine
 * bytes in all. ChunkParser moves to the end of the data afterwards.
 */
package com.belvovio.viewer.internal.c.a.cd.g.parsers;

import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngChunk2;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngPhysicalDimensionsChunk;
import com.belvovio.viewer.internal.png.image.PngDataStream;

class PhysicalDimensionsParser extends ChunkParser
{
	@Override
	public int getChunkType()
	{
		// "pHYs"
		return 1883789683;
	}
	@Override
	protected PngChunk2 readData(PngDataStream dataStream, int segmentLength)
	{
		PngPhysicalDimensionsChunk chunk = new PngPhysicalDimensionsChunk();
		chunk.setPixelsPerUnitX(dataStream.readUInt32());
		chunk.setPixelsPerUnitY(dataStream.readUInt32()); 
		chunk.setUnitSpecifier(dataStream.readByte());
		return chunk;
	}	
}
