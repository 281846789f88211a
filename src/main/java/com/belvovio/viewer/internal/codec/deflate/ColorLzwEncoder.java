/*
 * Configures BlockBitWriter with the fixed arguments 1 and 3, together with the caller's sink,
 * code size, cache size, palette and count.
 */
package com.belvovio.viewer.internal.codec.deflate;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.SeekableSink;

public class ColorLzwEncoder extends BlockBitWriter
{

	public ColorLzwEncoder(SeekableSink bufferProcessor, int codeSize, int cacheSize, Palette palette, int count)
	{
		super(bufferProcessor, codeSize, 1, 3, cacheSize, palette, count);
	}

}
