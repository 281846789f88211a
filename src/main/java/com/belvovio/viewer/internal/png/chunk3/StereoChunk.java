/*
 * Parses the one-byte sTER chunk into mode.
 */
package com.belvovio.viewer.internal.png.chunk3;

import com.belvovio.viewer.internal.imaging.core.port.drawing.png.ChunkContext;
import com.belvovio.viewer.internal.imaging.core.port.drawing.png.ChunkFormatException;

class StereoChunk extends AbstractChunk
{

	private byte mode;

	public StereoChunk(ChunkContext ctx)
	{
		super("sTER", ctx);
	}

	@Override
	public void parse(ChunkData data)
	{
		if (data.length != 1)
		{
			throw new ChunkFormatException("bad chunk length " + data);
		}
		// Kept as a signed byte, so stored values of 128 and up read as negative.
		this.mode = data.bytes[0];
	}
}
