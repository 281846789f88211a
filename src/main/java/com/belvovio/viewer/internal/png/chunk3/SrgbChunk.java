/*
 * Parses the one-byte sRGB chunk and keeps its rendering intent.
 */
package com.belvovio.viewer.internal.png.chunk3;

import com.belvovio.viewer.internal.imaging.core.port.drawing.png.ByteUtils;
import com.belvovio.viewer.internal.imaging.core.port.drawing.png.ChunkContext;
import com.belvovio.viewer.internal.imaging.core.port.drawing.png.ChunkFormatException;

public class SrgbChunk extends AbstractChunk
{
	private int renderingIntent;

	public SrgbChunk(ChunkContext ctx)
	{
		super("sRGB", ctx);
	}

	/**
	 * Any length other than exactly one byte throws; the byte is read unsigned, giving an intent
	 * from 0 to 255.
	 */
	@Override
	public void parse(ChunkData data)
	{
		// check length
		if (data.length != 1)
		{
			throw new ChunkFormatException("bad chunk length " + data);
		}

		// parse
		this.renderingIntent = ByteUtils.readUnsignedByte(data.bytes, 0);
	}

	/**
	 * Returns 0 until parse has succeeded.
	 */
	public int getRenderingIntent()
	{
		return this.renderingIntent;
	}
}
