/*
 * Picks a pixel conversion filter for a locked bitmap and its target image. The integer from
 * bitmapLock.getHeight() acts as a format code, and each recognised code maps to one
 * CompletionListener built from the same image, lock and buffer. A few codes also check the
 * image's color space or data buffer type before choosing. An unrecognised code ends in an
 * ArgumentException2, so this never returns null.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.filters;

import com.belvovio.viewer.internal.imaging.engine.core.common.colorspace.StandardColorSpace;
import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.pixelconvert.Argb32Converter;
import com.belvovio.viewer.internal.pixelconvert.Bgr32Converter;
import com.belvovio.viewer.internal.pixelconvert.BilevelRasterDecoder;
import com.belvovio.viewer.internal.pixelconvert.CmykPixelReader;
import com.belvovio.viewer.internal.pixelconvert.CmykToRgbDecoder;
import com.belvovio.viewer.internal.pixelconvert.CompletionListener;
import com.belvovio.viewer.internal.pixelconvert.GrayToRgbConverter;
import com.belvovio.viewer.internal.pixelconvert.Indexed8Converter;
import com.belvovio.viewer.internal.pixelconvert.IndexedColorConverter;
import com.belvovio.viewer.internal.pixelconvert.IndexedImageWriter;
import com.belvovio.viewer.internal.pixelconvert.Rgb16Converter2;
import com.belvovio.viewer.internal.pixelconvert.Rgb24Decoder;
import com.belvovio.viewer.internal.pixelconvert.Rgb48ToArgbConverter;
import com.belvovio.viewer.internal.pixelconvert.ShortMapper;
import com.belvovio.viewer.internal.pixelconvert.SixteenBitRgbaDecoder;
import com.belvovio.viewer.internal.pixelconvert.YcckConverter;

/**
 * Factory creates filters on the base of the pixel format
 */
public class FilterFactory {

	/**
	 * Each branch builds a new filter, so calls never share an instance, and the three arguments
	 * go to the chosen constructor unchanged.
	 */
	public CompletionListener createFilter(RasterImage2 image, BitmapLock bitmapLock, PixelBuffer buffer) {
		// Codes are matched exactly, with no range or bit test, so any code not listed falls
		// through to the exception below.
		switch (bitmapLock.getHeight()) {
			case 8207:
				// One code, two decoders: a StandardColorSpace instance in the image's color model
				// selects YcckConverter, and any other color space selects CmykToRgbDecoder.
				if (image.getBufferedImage().getColorModel().getColorSpace() instanceof StandardColorSpace) {
					return new YcckConverter(image, bitmapLock, buffer);
				} else {
					return new CmykToRgbDecoder(image, bitmapLock, buffer);
				}
			case 135173:
				return new IndexedColorConverter(image, bitmapLock, buffer);
			case 135174:
				return new Rgb16Converter2(image, bitmapLock, buffer);
			case 137224:
				return new Rgb24Decoder(image, bitmapLock, buffer);
			case 139273:
				// A data type of 0 is DataBuffer.TYPE_BYTE, so byte-backed images get
				// Argb32Converter and every other buffer type, such as TYPE_INT, gets
				// Bgr32Converter.
				int format4 = image.getBufferedImage().getRaster().getDataBuffer().getDataType();
				if (format4 == 0) {
					return new Argb32Converter(image, bitmapLock, buffer);
				}
				return new Bgr32Converter(image, bitmapLock, buffer);
			case 196865:
				return new BilevelRasterDecoder(image, bitmapLock, buffer);
			case 197634:
				return new IndexedImageWriter(image, bitmapLock, buffer);
			case 198659:
				return new Indexed8Converter(image, bitmapLock, buffer);
			case 397319:
				return new ShortMapper(image, bitmapLock, buffer);
			case 925707:
			// Both codes use the same byte-versus-other buffer test as code 139273.
			case 2498570:
				int format = image.getBufferedImage().getRaster().getDataBuffer().getDataType();
				if (format == 0) {
					return new Argb32Converter(image, bitmapLock, buffer);
				}
				return new Bgr32Converter(image, bitmapLock, buffer);
			case 1052676:
				return new GrayToRgbConverter(image, bitmapLock, buffer);
			case 1060876:
				return new Rgb48ToArgbConverter(image, bitmapLock, buffer);
			case 1851406:
				return new CmykPixelReader(image, bitmapLock, buffer);
			case 3424269:
				return new SixteenBitRgbaDecoder(image, bitmapLock, buffer);
		}
		// Reached only when no case returned, making this the single exit for unknown codes.
		throw new ArgumentException2("Parameter is not valid");
	}
}
