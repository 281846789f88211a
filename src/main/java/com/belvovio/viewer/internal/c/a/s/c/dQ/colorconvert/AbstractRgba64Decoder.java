package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterPairVisitor;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.c.a.s.c.imaging.ColorConverter2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;

/**
 * Performs image decoding on bitmaps whose color space conversion is RGBA64 decoding.
 */
public abstract class AbstractRgba64Decoder extends AbstractDirectConverter
{
	/**
	 * Initializes a new instance of the {@link AbstractRgba64Decoder} class.
	 * 
	 * @param sourceImage
	 *            Source image.
	 * @param sourceRegion
	 *            Source region.
	 * @param colorSpace
	 *            Pixel data.
	 */
	protected AbstractRgba64Decoder(RasterBitmap sourceImage, BitmapRegion sourceRegion, BitmapData2 colorSpace)
	{
		super(sourceImage, sourceRegion, colorSpace);
	}

	/**
	 * Creates raster pair visitor, which is used during operation
	 * 
	 * @return Instance of {@link RasterPairVisitor}
	 */
	@Override
	protected RasterPairVisitor createPairVisitor()
	{
		return new RasterPairVisitor()
		{
			/**
			 * Visits next pair of pixel and raster
			 * 
			 * @param paSource
			 *            Pixel accessor source.
			 * @param paTarget
			 *            Pixel accessor target.
			 */
			@Override
			public void visitPair(RasterAccessor paSource, PixelAccessor paTarget)
			{
				// Eight bytes are read: B, G, R, A, each little-endian. For example bytes 0x34,
				// 0x12 give blue 0x1234.
				int b1 = paTarget.readByte() & 255;
				int b2 = paTarget.readByte() & 255;
				int g1 = paTarget.readByte() & 255;
				int g2 = paTarget.readByte() & 255;
				int r1 = paTarget.readByte() & 255;
				int r2 = paTarget.readByte() & 255;
				int a1 = paTarget.readByte() & 255;
				int a2 = paTarget.readByte() & 255;
				int b = b2 << 8 | b1;
				int g = g2 << 8 | g1;
				int r = r2 << 8 | r1;
				int a = a2 << 8 | a1;
				// The full 16-bit samples are written in R, G, B, A order, with no reduction to 8
				// bits.
				paSource.writeSample(r);
				paSource.writeSample(g);
				paSource.writeSample(b);
				paSource.writeSample(a);
			}
		};
	}

	/**
	 * Combines the low and high bytes of a 16bit alpha channel into an 8bit value.
	 */
	protected int combineChannel(int low, int high)
	{
		// The high byte is weighted by 255 and the sum is divided by 32. High 1 and low 0 gives
		// 255 >> 5 = 7. High 0x80 gives 32640 >> 5 = 1020, which is over 255, so reduceTo8Bit is
		// used instead.
		int a = high * 255 + low;
		return a >> 5 > 255 ? ColorConverter2.reduceTo8Bit(a) & 255 : a >> 5 & 255;
	}
}
