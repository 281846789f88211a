package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.c.a.s.c.imaging.ColorConverter2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;

/**
 * Performs image encoding from 32bit format ARGB using a lookup table.
 */
public class IndexedPaletteEncoder extends Rgba64Encoder
{
	/**
	 * Initializes a new instance of the {@link IndexedPaletteEncoder} class.
	 * 
	 * @param sourceImage
	 *            Source image.
	 * @param sourceRegion
	 *            Source region.
	 */
	public IndexedPaletteEncoder(RasterBitmap sourceImage, BitmapRegion sourceRegion)
	{
		super(sourceImage, sourceRegion);
	}

	/**
	 * Writes pixel data to pixel accessor
	 * 
	 * @param encoded
	 *            Pixel to output.
	 * @param target
	 *            Pixel accessor.
	 */
	@Override
	protected void writePixel(int encoded, PixelAccessor target)
	{
		// The shift is arithmetic, so the mask drops the sign-extended bits when alpha is 128 or
		// more.
		int aIn = encoded >> 24 & 255;
		int rIn = encoded >> 16 & 255;
		int gIn = encoded >> 8 & 255;
		int bIn = encoded & 255;
		// Channels go out in B, G, R order. Each is written as two bytes taken from the lookup
		// table, keyed by the channel value and alpha.
		this.writeLookup(target, bIn, aIn);
		this.writeLookup(target, gIn, aIn);
		this.writeLookup(target, rIn, aIn);
		// Alpha is scaled by 32 and split into two bytes. For alpha 255, 8160 writes 0 (8160 %
		// 255) and then 32 (8160 / 255).
		int aint = (aIn & 255) << 5;
		target.writeByte((byte) (aint % 255));
		target.writeByte((byte) (aint / 255 & 255));
	}

	private void writeLookup(PixelAccessor x, int aIn, int aint)
	{
		// The key has the channel in the high byte and alpha in the low byte. The table entry is
		// written high byte first.
		int rint = ColorConverter2.getLookupTable()[(aIn << 8 | aint) & 65535];
		x.writeByte((byte) (rint >> 8 & 255));
		x.writeByte((byte) (rint & 255));
	}
}
