/*
 * Base class for sources whose TIFF image is stored as JPEG-compressed tiles. renderRegion lazily
 * builds a TileRenderer from the image width and tile size, and hands it this object as the
 * TileDecoder. decodeTile builds a fresh JPEG reading pipeline for one tile and leaves the output
 * to the subclass's loadPixels. Only the renderer is kept between calls; the decoder objects are
 * rebuilt for every tile.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LookupTables;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegDecodingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegRawDataLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.RowWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiledecoding.JpegTileDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.TileDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.TileRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.TiffImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;

public abstract class TiledRasterSource extends RasterImageSource implements TileDecoder {

	/**
	 * Created on the first renderRegion call and kept for the life of the source.
	 */
	private TileRenderer tileRenderer;

	protected TiledRasterSource(ByteDataReader stream, long dataOffset, TiffImage2 image) {
		super(stream, dataOffset, image);
	}

	@Override
	public void renderRegion(Rectangle2 rect) {
		if (this.tileRenderer == null) {
			this.tileRenderer = new TileRenderer(image.getWidth(), image.getTileWidth(), image.getTileLength(), null);
		}

		this.tileRenderer.render(rect.Clone(), this);
	}

	/**
	 * Four bytes per pixel for region sizing; the shown subclasses keep this value.
	 */
	@Override
	public long getBytesPerPixel() {
		return 4;
	}

	@Override
	public final int[] decodeTile(int tileIndex, int tileColumn, int tileRow, Rectangle2 tileRegion) {
		// Tile origin in pixels: column 2 with 256-pixel-wide tiles gives x = 512.
		int tileX = tileColumn * image.getTileWidth();
		int tileY = tileRow * image.getTileLength();
		// Offset and byte count are read at tileIndex and narrowed to int.
		int tileOffset = (int) image.getTileOffsets()[tileIndex];
		int tileByteCount = (int) image.getTileByteCounts()[tileIndex];

		int colorType = LookupTables.getColorSpaceIndex(image.getEntries().getPhotometricInterpretation());
		// Each tile gets its own stream over the base of a substream at 0. The finally block
		// disposes it even if decoding throws.
		OffsetStream jpegStream = new RowWriter(this.stream.createSubStream(0).getBaseStream());
		try {
			JpegStreamReader jpegReader = new JpegStreamReader(jpegStream);
			JpegDecodingContext context = new JpegDecodingContext(jpegReader);
			// The tile decoder reads tileByteCount bytes at tileOffset, using the image's Q, DC
			// and AC table arrays in that order.
			context.setDecoder(new JpegTileDecoder(jpegStream, image.getEntries(), image.getTileWidth(), image.getTileLength(),
				tileOffset, tileByteCount, new long[][] { image.getJpegQTables(), image.getJpegDCTables(), image.getJpegACTables() }));

			RawDataSettings2 settings = new RawDataSettings2();
			// The output pixel format follows the photometric interpretation through its color
			// space index.
			settings.setPixelDataFormat(toPixelFormat(colorType));

			JpegDecoder jpegDecoder = new JpegDecoder();
			jpegDecoder.setDecodingContext(context);
			jpegDecoder.setRawDataSettings(settings);

			JpegRawDataLoader renderer = new JpegRawDataLoader(jpegDecoder, image.getLoadOptions());
			renderer.setListener(MemoryManager.MemoryManager);
			renderer.setSource(image);
			renderer.setRect(new Point2(tileX, tileY));

			loadPixels(renderer, tileRegion.Clone());
		} finally {
			jpegStream.dispose();
		}

		return null;
	}

	protected abstract void loadPixels(JpegRawDataLoader loader, Rectangle2 tileRegion);

	/**
	 * Indexes 0 to 3 map to grayscale, YCbCr, CMYK and YCCK; 4, 5 and any other value fall back to
	 * 24-bit RGB.
	 */
	private static PixelFormat2 toPixelFormat(int colorSpace) {
		switch (colorSpace) {
			case 0:
				return PixelFormat2.getGrayscale();
			case 1:
				return PixelFormat2.getYCbCr();
			case 2:
				return PixelFormat2.getCmyk();
			case 3:
				return PixelFormat2.getYcck();
			case 4:
			case 5:
				break;
		}

		return PixelFormat2.getRgb24BppPng();
	}
}
