/*
 * Tiled source that turns each decoded tile into ARGB32 pixels and feeds them to a PixelProcessor,
 * relying on TiledRasterSource for tiling and per-tile JPEG decoding.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegRawDataLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.TiffImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;

public class PartialPixelSource extends TiledRasterSource {

	private final PixelProcessor pixelProcessor;

	public PartialPixelSource(ByteDataReader stream, PixelProcessor pixelProcessor, long dataOffset, TiffImage2 image) {
		super(stream, dataOffset, image);
		this.pixelProcessor = pixelProcessor;
	}

	/**
	 * Called from decodeTile once per tile, with a loader positioned at the tile's origin; the
	 * processor receives the pixels of the tile region.
	 */
	@Override
	protected void loadPixels(JpegRawDataLoader loader, Rectangle2 tileRegion) {
		loader.loadPartialArgb32Pixels(tileRegion.Clone(), this.pixelProcessor);
	}
}
