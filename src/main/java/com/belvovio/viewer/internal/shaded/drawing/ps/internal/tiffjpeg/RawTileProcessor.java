/*
 * Tile-by-tile processor that decodes each tile's part of the requested area as raw data, using
 * the pixel format and RawDataLoader options given at construction.
 */
package com.belvovio.viewer.internal.shaded.drawing.ps.internal.tiffjpeg;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.shaded.drawing.ps.files.reading.sources.DataSource;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.PixelDataImage;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.TiffImageLayer;

public class RawTileProcessor extends TiledAreaProcessor
{
	private final ConversionOptions format;
	private final RawDataLoader options;

	public RawTileProcessor(DataSource source, long offset, TiffImageLayer imageInfo, ConversionOptions pixelFormat, RawDataLoader options)
	{
		super(source, offset, imageInfo);
		this.format = pixelFormat;
		this.options = options;
	}

	@Override
	protected void loadPixels(PixelDataImage pixelData, Rectangle2 area)
	{
		// The area is already a copy made in getIntTile, so it is passed on as is.
		pixelData.loadRawData(area, format, options);
	}
}
