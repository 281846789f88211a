/*
 * Base class for pixel loaders over a TIFF image's data. It keeps the stream, data offset and
 * image for subclasses, and it sizes regions from whatever bytes per pixel the subclass reports.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.TiffImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;

public abstract class RasterImageSource extends DisposableObject2 implements PixelLoader {

	protected final ByteDataReader stream;
	protected final long dataOffset;
	protected final TiffImage2 image;

	/**
	 * Starts as the memory manager of the image's context; setConverter replaces it.
	 */
	private MemoryManager converter;

	protected RasterImageSource(ByteDataReader stream, long dataOffset, TiffImage2 image) {
		this.stream = stream;
		this.dataOffset = dataOffset;
		this.image = image;

		this.converter = image.getContext().getMemoryManager();
	}

	@Override
	public final MemoryManager getConverter() {
		return this.converter;
	}

	@Override
	public final void setConverter(MemoryManager converter) {
		this.converter = converter;
	}

	@Override
	public abstract void renderRegion(Rectangle2 rect);

	@Override
	public abstract long getBytesPerPixel();

	/**
	 * Region size is height times row size. A rectangle 20 wide and 10 high at 4 bytes per pixel
	 * gives 20*4 = 80 bytes per row and 800 bytes in total.
	 */
	@Override
	public final long getRegionBytes(Rectangle2 rect) {
		return rect.getHeight() * getRowBytes(rect);
	}

	/**
	 * Multiplying by the long from getBytesPerPixel keeps the product in long arithmetic.
	 */
	@Override
	public final long getRowBytes(Rectangle2 rect) {
		return rect.getWidth() * getBytesPerPixel();
	}
}
