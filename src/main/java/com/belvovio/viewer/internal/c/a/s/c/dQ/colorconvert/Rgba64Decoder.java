package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.c.a.s.c.imaging.ColorConverter2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;

/**
 * Performs image decoding on bitmaps whose color space conversion is RGBA64 decoding.
 */
public class Rgba64Decoder extends AbstractRgba64Decoder
{
	/**
	 * Initializes a new instance of the {@link Rgba64Decoder} class.
	 * 
	 * @param sourceImage
	 *            Source image.
	 * @param sourceRegion
	 *            Source region.
	 * @param colorSpace
	 *            Pixel data.
	 */
	public Rgba64Decoder(RasterBitmap sourceImage, BitmapRegion sourceRegion, BitmapData2 colorSpace)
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
		// The source pixel is 8 bytes: B, G, R, A, each a little-endian 16-bit value.
		int b1 = paSource.readByte() & 255;
		int b2 = paSource.readByte() & 255;
		int g1 = paSource.readByte() & 255;
		int g2 = paSource.readByte() & 255;
		int r1 = paSource.readByte() & 255;
		int r2 = paSource.readByte() & 255;
		int a1 = paSource.readByte() & 255;
		int a2 = paSource.readByte() & 255;
		// Color channels are reduced to 8 bits by ColorConverter2 and masked. Alpha goes through
		// combineChannel instead.
		int ib = ColorConverter2.reduceTo8Bit(b2 << 8 | b1);
		ib = ib & 255;
		int ig = ColorConverter2.reduceTo8Bit(g2 << 8 | g1);
		ig = ig & 255;
		int ir = ColorConverter2.reduceTo8Bit(r2 << 8 | r1);
		ir = ir & 255;
		int ia = combineChannel(a1, a2);
		// The result has alpha in the top byte and blue in the lowest byte.
		return ia << 24 | ir << 16 | ig << 8 | ib;
	}
}
