/*
 * Copies whole images or rectangular regions of a RasterBitmap into a new image of a chosen pixel
 * format, using lockBits and unlockBits. It also wraps any AWT Image as a RasterBitmap, redrawing
 * images that are not BufferedImage into a new buffer first.
 */
package com.belvovio.viewer.internal.c.a.t.b.geometry;

import com.belvovio.viewer.internal.drawing10.ImageWriter2;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.core.lib.port.drawing.images.ImageFactory;
import com.belvovio.viewer.internal.imaging3.ImageFormat2;
import com.belvovio.viewer.internal.imaging3.RasterFrame;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class ImageUtils {
	
	public static RasterBitmap copyImage(RasterBitmap src, int pixelFormat) {
		IntRectangle r = new IntRectangle(0, 0, src.getWidth(), src.getHeight());
		return copyImageRegion(src, pixelFormat, r);
	}

	public static RasterBitmap copyImageRegion(RasterBitmap src, int pixelFormat, IntRectangle r) {
		// The source region is locked in mode 1 and read in the requested format. The destination
		// is then locked over the same rectangle, and unlockBits receives the source frame. The
		// new bitmap keeps the source's raw format.
		RasterFrame srcBits = src.lockBits(r, 1, pixelFormat);
		BufferedImage dstImage = ImageFactory.createImage(r.getWidth(), r.getHeight(), pixelFormat);
		
		RasterBitmap dsta = new RasterBitmap(dstImage, src.getRawFormat());
		dsta.lockBits(r, 1, pixelFormat);

		dsta.unlockBits(srcBits);
		
		return dsta;
	}
	
	/**
	 * A BufferedImage is wrapped directly, and bitsPerPixel is then ignored. Any other image is
	 * drawn at the origin into a new buffer of its own size, and the graphics context is disposed
	 * before wrapping.
	 */
	public static ImageWriter2 wrapImage(Image image, ImageFormat2 imageFormat, int bitsPerPixel) {
		if (image instanceof BufferedImage) {
			return new RasterBitmap(image, imageFormat);
		}

		BufferedImage bImage = ImageFactory.createImage(image.getWidth(null), image.getHeight(null), bitsPerPixel);
		Graphics2D bGr = bImage.createGraphics();
		bGr.drawImage(image, 0, 0, null);
		bGr.dispose();
		return new RasterBitmap(bImage, imageFormat);
	}
	
	public ImageUtils() {
		
	}
}
