/*
 * Non-tiled source that loads the raw data of a requested region of the whole JPEG image using the
 * stored raw data settings and callback.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.TiffImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;

public class RawRasterSource extends RasterImageSource {

	private final RawDataSettings2 rawFormat;
	private final RawDataCallback rawOptions;
	/**
	 * Opened through JpegImageLoader on the first renderRegion call, reused after that, and
	 * disposed together with this source.
	 */
	private JpegImageLoader imageLoader;

	public RawRasterSource(ByteDataReader stream, long dataOffset, TiffImage2 image, RawDataSettings2 rawFormat,
		RawDataCallback rawOptions) {
		super(stream, dataOffset, image);

		this.rawFormat = rawFormat;
		this.rawOptions = rawOptions;
	}

	@Override
	public void renderRegion(Rectangle2 rect) {
		if (this.imageLoader == null) {
			this.imageLoader = JpegImageLoader.open(image, this.stream, this.dataOffset);
		}

		this.imageLoader.getImage().loadRawData(rect.Clone(), this.rawFormat, this.rawOptions);
	}

	/**
	 * Reports 4 bytes per pixel for region sizing, whatever rawFormat holds.
	 */
	@Override
	public long getBytesPerPixel() {
		return 4;
	}

	/**
	 * Disposes the loader before the base class releases its own resources.
	 */
	@Override
	protected void releaseManagedResources() {
		if (this.imageLoader != null) {
			this.imageLoader.dispose();
			this.imageLoader = null;
		}

		super.releaseManagedResources();
	}
}
