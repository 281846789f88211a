package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterPairVisitor;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;

/**
 * Performs image decoding on bitmaps whose color space conversion is ABGR32 decoding.
 */
public class Abgr32Decoder extends AbstractDirectConverter
{
	/**
	 * Initializes a new instance of the {@link Abgr32Decoder} class.
	 * 
	 * @param sourceImage
	 *            Source image.
	 * @param sourceRegion
	 *            Source region.
	 * @param colorSpace
	 *            Pixel data.
	 */
	public Abgr32Decoder(RasterBitmap sourceImage, BitmapRegion sourceRegion, BitmapData2 colorSpace)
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
				// Bytes are read in R, G, B, A order from the pixel accessor. Each is masked with
				// 255 so a negative signed byte becomes 0..255 before shifting.
				int r = paTarget.readByte() & 255;
				int g = paTarget.readByte() & 255;
				int b = paTarget.readByte() & 255;
				int a = paTarget.readByte() & 255;
				// Alpha goes in the top byte, then blue and green, with red in the lowest byte.
				// For example r=0x11, g=0x22, b=0x33, a=0xFF gives 0xFF332211.
				int argb = a << 24 | b << 16 | g << 8 | r;
				paSource.writeSample(argb);
			}
		};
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
		int r = paSource.readByte() & 255;
		int g = paSource.readByte() & 255;
		int b = paSource.readByte() & 255;
		int a = paSource.readByte() & 255;
		// For this one flag value the stored alpha is ignored and the pixel is made fully opaque.
		if (this.getFlags() == 139273)
		{
			a = 255;
		}
		int argb = a << 24 | b << 16 | g << 8 | r;
		return argb;
	}
}
