/*
 * Stands for a chunk read without its contents: it records the chunk id and length, reports itself
 * as skipped, and refuses any parse.
 */
package com.belvovio.viewer.internal.png.chunk3;

import com.belvovio.viewer.internal.imaging.core.port.drawing.png.ChunkContext;
import com.belvovio.viewer.internal.imaging.core.port.drawing.png.ChunkFormatException;

/**
 * A chunk whose contents were skipped; it cannot be parsed.
 */
public class SkippedChunk extends PngChunk2
{
	public SkippedChunk(String chunkId, ChunkContext context, int length)
	{
		super(chunkId, context);
		this.length = length;
	}

	@Override
	public void parse(ChunkData data)
	{
		// Every call throws, whatever data is passed.
		throw new ChunkFormatException("Non supported for a skipped chunk");
	}

	@Override
	public boolean isSkipped()
	{
		return true;
	}
}
