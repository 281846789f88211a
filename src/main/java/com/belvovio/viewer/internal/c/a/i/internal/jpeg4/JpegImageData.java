/*
 * Exposes a JPEG image as an ImageSource. Settings and the support check come from the wrapped
 * JpegEncoder, while pixel reads create an ImageTileWriter over the encoder, the sink, the
 * requested settings and the image set through setImage. readData is the entry point for plain
 * data sinks: it wraps the sink in an ArgbPixelWriter, asks for 24-bit RGB and then goes through
 * readPixels.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

import com.belvovio.viewer.internal.bytes.ImageSettings;
import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.imagedata.ImageDataSink;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.imagedata.ImageSource;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.imagedata.PixelSink;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.jpegcodec.JpegEncoder;

public class JpegImageData implements ImageSource {
	private final JpegEncoder colorSpace;

	public JpegImageData(JpegEncoder colorSpace) {
		this.colorSpace = colorSpace;
	}

	@Override
	public ImageSettings getSettings() {
		return getColorSpace().getSettings();
	}

	@Override
	public boolean isSupported() {
		// Color type 0x05 is the only type reported as unsupported.
		return getColorSpace().getColorType() != 0x05;
	}

	public JpegEncoder getColorSpace() {
		return colorSpace;
	}

	private JpegImage2 image;

	public JpegImage2 getImage() {
		return image;
	}

	public void setImage(JpegImage2 value) {
		image = value;
	}

	@Override
	public void readData(Rectangle2 rectangle, ImageDataSink sink) {
		final ArgbPixelWriter argbWriter = new ArgbPixelWriter(sink);
		final ImageSettings settings = new ImageSettings();
		// Fixes the requested format at 24-bit RGB, whatever settings the encoder reports.
		settings.setScale(PixelFormat2.createRgb24Bpp());

		readPixels(rectangle.copy(), settings, argbWriter);
	}

	/**
	 * reads image data from a given area
	 *
	 * @param area     Rectangle2
	 * @param settings
	 * @param writer   PixelSink
	 */
	@Override
	public void readPixels(Rectangle2 area, ImageSettings settings, PixelSink writer) {
		// The image passed here is whatever setImage last stored.
		final ImageTileWriter tileWriter = new ImageTileWriter(getColorSpace(), writer, settings, getImage());
		tileWriter.writeRegion(area.copy());
	}
}
