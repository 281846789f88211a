/*
 * Non-tiled source that decodes a requested region of the whole JPEG image as ARGB32 pixels and
 * passes them to a PixelProcessor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.TiffImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;

public class ProcessedRasterSource extends RasterImageSource {

	private final PixelProcessor pixelProcessor;
	/**
	 * Opened on the first renderRegion call, reused by later calls, and disposed in
	 * releaseManagedResources.
	 */
	private JpegImageLoader imageLoader;

	public ProcessedRasterSource(ByteDataReader stream, PixelProcessor pixelProcessor, long dataOffset, TiffImage2 image) {
		super(stream, dataOffset, image);

		this.pixelProcessor = pixelProcessor;
	}

	@Override
	public void renderRegion(Rectangle2 rect) {
		if (this.imageLoader == null) {
			this.imageLoader = JpegImageLoader.open(image, this.stream, this.dataOffset);
		}

		int[] pixels = this.imageLoader.getImage().loadArgb32Pixels(rect.Clone());
		// The processor gets the region, its pixels, and two points built from the region's
		// left/top and right/bottom edges.
		this.pixelProcessor.process(rect.Clone(), pixels, new Point2(rect.getX(), rect.getY()), new Point2(rect.getRight(), rect.getBottom()));
	}

	/**
	 * Four bytes per pixel, one int of ARGB32 data each.
	 */
	@Override
	public long getBytesPerPixel() {
		return 4;
	}

	@Override
	protected void releaseManagedResources() {
		if (this.imageLoader != null) {
			this.imageLoader.dispose();
			this.imageLoader = null;
		}

		super.releaseManagedResources();
	}
}
