package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterPairVisitor;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;

/**
 * Performs image encoding to 64bit format RGBA.
 */
public abstract class Rgba64Encoder extends Abstract16BitEncoder
{
	/**
	 * Initializes a new instance of the {@link Rgba64Encoder} class.
	 * 
	 * @param sourceImage
	 *            Source image.
	 * @param sourceRegion
	 *            Source region.
	 */
	protected Rgba64Encoder(RasterBitmap sourceImage, BitmapRegion sourceRegion)
	{
		super(sourceImage, sourceRegion);
	}

	/**
	 * Creates raster pair visitor, which is used during operation
	 * 
	 * 
	 * @return Instance of {@link RasterPairVisitor}
	 */
	@Override
	protected RasterPairVisitor createPairVisitor()
	{
		// Each pixel becomes 8 bytes: four 16-bit samples written low byte first.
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
				// Samples are read in R, G, B, A order but written in B, G, R, A order.
				int red = paSource.readSample();
				int green = paSource.readSample();
				int blue = paSource.readSample();
				int alpha = paSource.readSample();
				// Only the low 16 bits of each sample are kept. For example blue 0x1234 is written
				// as 0x34 and then 0x12.
				paTarget.writeByte((byte) (blue & 255));
				paTarget.writeByte((byte) (blue >> 8 & 255));
				paTarget.writeByte((byte) (green & 255));
				paTarget.writeByte((byte) (green >> 8 & 255));
				paTarget.writeByte((byte) (red & 255));
				paTarget.writeByte((byte) (red >> 8 & 255));
				paTarget.writeByte((byte) (alpha & 255));
				paTarget.writeByte((byte) (alpha >> 8 & 255));
			}
		};
	}
}
