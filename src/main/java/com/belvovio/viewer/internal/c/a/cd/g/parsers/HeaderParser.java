/*
 * Decodes an IHDR body into a PngHeaderChunk. The body must be exactly 13 bytes, and any other
 * length throws ImageFormatException before a byte is read.
 */
package com.belvovio.viewer.internal.c.a.cd.g.parsers;

import com.belvovio.viewer.internal.core.api.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngChunk2;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngHeaderChunk;
import com.belvovio.viewer.internal.png.image.PngDataStream;

class HeaderParser extends ChunkParser
{
	@Override
	public int getChunkType()
	{
		// "IHDR"
		return 1229472850;
	}
	@Override
	protected PngChunk2 readData(PngDataStream dataStream, int segmentLength)
	{
		PngHeaderChunk chunk = new PngHeaderChunk();
		if (segmentLength != 13)
		{
		    throw new ImageFormatException("Corrupted image header.");
		}
		// The mask widens each 32-bit field to a non-negative long, so a field read as -1 becomes
		// 4294967295.
		chunk.setHeight(dataStream.readUInt32() & 0xFFFFFFFFL);
		chunk.setWidth(dataStream.readUInt32() & 0xFFFFFFFFL);
		// Five single bytes follow in a fixed order: bit depth, color type, compression, filter,
		// interlace. With the two 4-byte fields this gives 4+4+5=13 bytes.
		chunk.setBitDepth((byte) dataStream.readByte());
		chunk.setColorType(dataStream.readByte());
		chunk.setCompressionMethod((byte) dataStream.readByte());
		chunk.setFilterMethod((byte) dataStream.readByte());
		chunk.setInterlaceMethod((byte) dataStream.readByte());				
		return chunk;
	}	
}
