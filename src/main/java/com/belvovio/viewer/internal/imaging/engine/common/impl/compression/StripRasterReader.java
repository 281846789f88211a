/*
 * Renders a TIFF raster region from strips or tiles, choosing a renderer by whether the image is
 * tiled and giving it the byte array set through setData. readRaster delivers pixels to a
 * PixelSink, and readRasterWithFormat delivers bytes in the given raw-data format to a
 * BytePixelSink. Both hand the renderer the reader's row buffer and drive it through
 * PaintUtils.render with the strip layout.
 */
package com.belvovio.viewer.internal.imaging.engine.common.impl.compression;

import com.belvovio.viewer.internal.imaging.engine.common.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.CurrentValueAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Flusher;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.RasterReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.tiff.strips.ByteStripRenderer;
import com.belvovio.viewer.internal.tiff.strips.ByteTileRenderer;
import com.belvovio.viewer.internal.tiff.strips.StripPageRenderer;
import com.belvovio.viewer.internal.tiff.strips.TileRenderer;

public class StripRasterReader extends RasterReader {
	private byte[] data;

	public StripRasterReader(TiffOptions2 options, int format, int bpp, ContextOptions access) {
		super(options, format, bpp, access);
	}

	public final byte[] getData() {
		return data;
	}

	/**
	 * The array is stored as given, and each renderer receives whatever array is held when its
	 * read starts.
	 */
	public final void setData(byte[] value) {
		data = value;
	}

	@Override
	public void readRaster(TiffStreamReader streamReader, Rectangle2 region, PixelSink pixelSink) {
		Flusher source = (Flusher) (isTiled()
				? new TileRenderer(this, streamReader, pixelSink, getData())
				: new StripPageRenderer(this, streamReader, pixelSink, getData()));
		// Only a renderer that implements CurrentValueAccessor receives the row buffer here; the
		// byte-format path passes it through the constructor instead.
		if (TypeHelper.isInstanceOf(source, CurrentValueAccessor.class)) {
			((CurrentValueAccessor) source).setCurrent(getRowBuffer().getBuffer());
		}
		// A copy of the region is rendered, so the caller's rectangle is not handed to the
		// renderer.
		PaintUtils.render(region.copy(), source, getStripLayout());
	}

	@Override
	public void readRasterWithFormat(TiffStreamReader streamReader, Rectangle2 region, RawDataSettings2 settings,
			BytePixelSink pixelSink) {
		Flusher source =
				isTiled() ? new ByteTileRenderer(this, streamReader, getData(), getPixelFormat(), settings, pixelSink,
						getRowBuffer().getBuffer())
						: new ByteStripRenderer(this, streamReader, getData(), settings, pixelSink,
								getRowBuffer().getBuffer());
		PaintUtils.render(region.copy(), source, getStripLayout());
	}
}
