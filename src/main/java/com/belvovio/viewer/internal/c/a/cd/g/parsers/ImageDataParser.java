/*
 * Wraps an IDAT chunk without reading its compressed bytes. The chunk keeps the base stream, that
 * stream's position at the start of the data, and the data length.
 */
package com.belvovio.viewer.internal.c.a.cd.g.parsers;

import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngChunk2;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngCompressedDataChunk;
import com.belvovio.viewer.internal.png.image.PngDataStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

class ImageDataParser extends ChunkParser
{
	@Override
	public int getChunkType()
	{
		// "IDAT"
		return 1229209940;
	}
	@Override
	protected PngChunk2 readData(PngDataStream dataStream, int segmentLength)
	{
		PngCompressedDataChunk chunk = new PngCompressedDataChunk();
		OutputSink copy = dataStream.getBaseStream();
		// The position is captured now because ChunkParser moves the stream on to the CRC as soon
		// as readData returns.
		chunk.setTotalLength(copy.getPosition());
		chunk.setCompressedStream(copy);
		chunk.setBlockSize(segmentLength);		
		return chunk;
	}	
}
