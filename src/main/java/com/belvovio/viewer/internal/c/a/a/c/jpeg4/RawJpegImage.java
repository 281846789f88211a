/*
 * A JpegImage2 whose pixels come from a caller-supplied byte array: load wraps the bytes in
 * RawImageData for this image's color space and installs the pixel data built from it.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg4;

import com.belvovio.viewer.internal.engine.common.image.core.jpeg.JpegImage2;
import com.belvovio.viewer.internal.imaging.options.JpegOptions2;
import com.belvovio.viewer.internal.engine.common.image.core.raster.RawImageData;

public class RawJpegImage extends JpegImage2 {
	public RawJpegImage(JpegOptions2 options, int width, int height) {
		super(options, width, height);
	}

	public void load(byte[] argb) {
		RawImageData image = new RawImageData(getColorSpace());
		image.setRawData(argb);
		setPixelData(image.createPixelData(this));
	}
}
