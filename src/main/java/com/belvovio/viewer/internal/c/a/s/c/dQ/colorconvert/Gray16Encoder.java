package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.c.a.s.c.graphics.Rgb16Converter;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;

/**
 * Performs image encoding to 16bit samples.
 */
public class Gray16Encoder extends Short16Encoder
{
	/**
	 * Initializes a new instance of the {@link Gray16Encoder} class.
	 * 
	 * @param sourceImage
	 *            Source image.
	 * @param sourceRegion
	 *            Source region.
	 */
	public Gray16Encoder(RasterBitmap sourceImage, BitmapRegion sourceRegion)
	{
		super(sourceImage, sourceRegion);
	}

	/**
	 * Output sample value
	 * 
	 * @param sample
	 *            Encoded 24bit RGB pixel's value.
	 * @return Encoded pixel's sample value.
	 */
	@Override
	protected int encodeSample(int sample)
	{
		// The sample is packed into 16-bit 565 form. Short16Encoder then writes it as two
		// little-endian bytes.
		int rgb = Rgb16Converter.argbToRgb565(sample);
		return rgb;
	}
}
