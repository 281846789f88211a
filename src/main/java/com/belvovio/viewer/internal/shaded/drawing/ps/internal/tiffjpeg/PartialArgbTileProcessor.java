/*
 * Tile-by-tile processor that hands the ARGB32 pixels decoded for each tile's part of the
 * requested area straight to a PixelProcessor through loadPartialArgb32Pixels.
 */
package com.belvovio.viewer.internal.shaded.drawing.ps.internal.tiffjpeg;

import com.belvovio.viewer.internal.shaded.drawing.ps.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.shaded.drawing.ps.files.reading.sources.DataSource;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.PixelDataImage;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.TiffImageLayer;

public class PartialArgbTileProcessor extends TiledAreaProcessor
{
	private final PixelProcessor consumer;

	public PartialArgbTileProcessor(DataSource source, PixelProcessor consumer, long offset, TiffImageLayer imageInfo)
	{
		super(source, offset, imageInfo);
		this.consumer = consumer;
	}

	@Override
	protected void loadPixels(PixelDataImage pixelData, Rectangle2 area)
	{
		// The consumer receives the pixels from inside this call; nothing goes back to the tiling
		// loop.
		pixelData.loadPartialArgb32Pixels(area.clone(), consumer);
	}
}
