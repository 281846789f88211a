package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.Palette;

/**
 * Performs image encoding to 16bit samples looked up from the average of the RGB channels.
 */
public class AverageGrayEncoder extends Short16Encoder
{
	/**
	 * Initializes a new instance of the {@link AverageGrayEncoder} class.
	 * 
	 * @param sourceImage
	 *            Source image.
	 * @param sourceRegion
	 *            Source region.
	 */
	public AverageGrayEncoder(RasterBitmap sourceImage, BitmapRegion sourceRegion)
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
		int r = sample >> 16 & 255;
		int g = sample >> 8 & 255;
		int b = sample >> 0 & 255;
		// The rounded mean of R, G and B always lies in 0..255. For example (10+20+31)/3 = 20.33
		// becomes 20. Palette.colorTable therefore needs at least 256 entries.
		int val = Math.round((float) (r + g + b) / 3.0F);
		return Palette.colorTable[val];
	}
}
