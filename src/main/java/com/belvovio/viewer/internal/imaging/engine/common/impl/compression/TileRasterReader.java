/*
 * Renders a TIFF raster region through tile renderers. For a tiled image the renderer gets a
 * rectangle of one tile's size at the origin; otherwise it gets a copy of the requested region.
 * readRaster sends pixels to a PixelSink after handing the renderer the row buffer.
 * readRasterWithFormat sends formatted bytes to a BytePixelSink and disposes its renderer
 * afterwards.
 */
package com.belvovio.viewer.internal.imaging.engine.common.impl.compression;

import com.belvovio.viewer.internal.imaging.engine.common.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.imaging.engine.base.support.codectiles.CopyingTileRenderer;
import com.belvovio.viewer.internal.imaging.engine.base.support.codectiles.ImageTileRenderer;
import com.belvovio.viewer.internal.imaging.engine.base.support.codectiles.PageTileRenderer;
import com.belvovio.viewer.internal.imaging.engine.base.support.codectiles.ThumbnailTileRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageSource;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.RasterReader;
import com.belvovio.viewer.internal.codepages.Rectangle2;

public class TileRasterReader extends RasterReader {
	public TileRasterReader(TiffOptions2 options, int format, int bpp, ContextOptions access) {
		super(options, format, bpp, access);
	}

	@Override
	public void readRaster(TiffStreamReader streamReader, Rectangle2 region, PixelSink pixelSink) {
		// With getTileWidth and getTileLength both 256, the surface is new Rectangle2(0, 0, 256,
		// 256), whatever region was asked for.
		Rectangle2 surface = isTiled() ? new Rectangle2(0, 0, getTileWidth(), getTileLength()) : region;
		surface = surface.copy();
		ImageSource source = isTiled()
				? new PageTileRenderer(this, streamReader, pixelSink, surface.copy())
				: new CopyingTileRenderer(this, streamReader, pixelSink, region.copy());
		// Unlike the formatted path, this renderer takes the row buffer through setCurrent rather
		// than its constructor, and it is not disposed afterwards.
		source.setCurrent(getRowBuffer().getBuffer());
		PaintUtils.render(region.copy(), source, getStripLayout());
	}

	@Override
	public void readRasterWithFormat(TiffStreamReader streamReader, Rectangle2 region, RawDataSettings2 settings,
			BytePixelSink pixelSink) {
		Rectangle2 surface = isTiled() ? new Rectangle2(0, 0, getTileWidth(), getTileLength()) : region;
		surface = surface.copy();
		ImageTileRenderer source =
				isTiled() ? new ThumbnailTileRenderer(this, streamReader, settings, pixelSink, surface.copy())
						: new ImageTileRenderer(this, streamReader, settings, pixelSink, surface.copy());

		// The renderer is disposed in finally, so it is released even when rendering throws.
		try {
			PaintUtils.render(region.copy(), source, getStripLayout());
		} finally {
			if (source != null) {
				source.dispose();
			}
		}
	}
}
