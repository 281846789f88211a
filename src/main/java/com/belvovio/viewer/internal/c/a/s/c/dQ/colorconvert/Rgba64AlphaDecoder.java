package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.c.a.s.c.imaging.ColorConverter2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;

/**
 * Performs image decoding on bitmaps whose color space conversion is RGBA64 decoding to Alpha decoding.
 */
public class Rgba64AlphaDecoder extends AbstractRgba64Decoder
{
	/**
	 * Initializes a new instance of the {@link Rgba64AlphaDecoder} class.
	 * 
	 * @param sourceImage
	 *            Source image.
	 * @param sourceRegion
	 *            Source region.
	 * @param colorSpace
	 *            Pixel data.
	 */
	public Rgba64AlphaDecoder(RasterBitmap sourceImage, BitmapRegion sourceRegion, BitmapData2 colorSpace)
	{
		super(sourceImage, sourceRegion, colorSpace);
	}

	/**
	 * Reads a pixel from the pixel accessor
	 * 
	 * @param paSource
	 *            Pixel accessor source
	 * @return Encoded ARGB pixel's value.
	 */
	@Override
	protected int readPixel(PixelAccessor paSource)
	{
		int b1 = paSource.readByte() & 255;
		int b2 = paSource.readByte() & 255;
		int g1 = paSource.readByte() & 255;
		int g2 = paSource.readByte() & 255;
		int r1 = paSource.readByte() & 255;
		int r2 = paSource.readByte() & 255;
		int a1 = paSource.readByte() & 255;
		int a2 = paSource.readByte() & 255;

		// The alpha combined from the 16-bit pair is computed first, as the fallback for every
		// channel.
		int ia = this.combineChannel(a1, a2);
		int alpha;
		int ir;
		try
		{
			// Alpha bytes go in the high half and red bytes in the low half. The result carries
			// alpha in bits 8..15 and red in bits 0..7.
			int packedPixel = a2 << 24 | a1 << 16 | r2 << 8 | r1;
			packedPixel = ColorConverter2.expandRgbaPair(packedPixel);
			alpha = (packedPixel >> 8) & 255;
			ir = packedPixel & 255;
		}
		catch (IllegalStateException e)
		{
			// Fallback: red is reduced to 8 bits and divided by alpha. For example red 64 at alpha
			// 128 gives 64*255/128 = 127. Alpha 0 skips the division.
			alpha = ia;
			ir = ColorConverter2.reduceTo8Bit(r2 << 8 | r1) & 255;
			if (ia != 0)
			{
				ir = ir * 255 / ia;
			}
		}

		int ig;
		try
		{
			// Only the low byte is kept for green. Alpha from the red step stays unless this
			// channel also falls back.
			ig = ColorConverter2.expandRgbaPair(a2 << 24 | a1 << 16 | g2 << 8 | g1) & 255;
		}
		catch (IllegalStateException e)
		{
			// Any channel that falls back resets alpha to the combined value, even if red
			// succeeded.
			alpha = ia;
			ig = ColorConverter2.reduceTo8Bit(g2 << 8 | g1) & 255;
			if (ia != 0)
			{
				ig = ig * 255 / ia;
			}
		}

		int ib;
		try
		{
			ib = ColorConverter2.expandRgbaPair(a2 << 24 | a1 << 16 | b2 << 8 | b1) & 255;
		}
		catch (IllegalStateException e)
		{
			alpha = ia;
			ib = ColorConverter2.reduceTo8Bit(b2 << 8 | b1) & 255;
			if (ia != 0)
			{
				ib = ib * 255 / ia;
			}
		}

		return alpha << 24 | ir << 16 | ig << 8 | ib;
	}
}
