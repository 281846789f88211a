package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterPairVisitor;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;

/**
 * Performs image encoding from 24bit format RGB to 48bit format RGB.
 */
public class Rgb48Encoder extends Abstract16BitEncoder
{
	/**
	 * Initializes a new instance of the {@link Rgb48Encoder} class.
	 * 
	 * @param sourceImage
	 *            Source image.
	 * @param sourceRegion
	 *            Source region.
	 */
	public Rgb48Encoder(RasterBitmap sourceImage, BitmapRegion sourceRegion)
	{
		super(sourceImage, sourceRegion);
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
				// There is no alpha sample. Output is B, G, R, each two bytes low byte first, so
				// six bytes per pixel.
				int red = paSource.readSample();
				int green = paSource.readSample();
				int blue = paSource.readSample();
				paTarget.writeByte((byte) (blue & 255));
				paTarget.writeByte((byte) (blue >> 8 & 255));
				paTarget.writeByte((byte) (green & 255));
				paTarget.writeByte((byte) (green >> 8 & 255));
				paTarget.writeByte((byte) (red & 255));
				paTarget.writeByte((byte) (red >> 8 & 255));
			}
		};
	}

	/**
	 * Writes pixel data to pixel accessor
	 * 
	 * @param pixel
	 *            Encoded 24bit RGB pixel for output.
	 * @param y
	 *            Pixel accessor.
	 */
	@Override
	protected void writePixel(int pixel, PixelAccessor y)
	{
		// Only the low 24 bits of the pixel are used, so any alpha in the top byte is ignored.
		byte r = (byte) (pixel >> 16 & 255);
		byte g = (byte) (pixel >> 8 & 255);
		byte b = (byte) (pixel & 255);
		// Each channel is widened to two little-endian bytes. The B, G, R order must match the
		// pair visitor's layout.
		byte[] bb = this.expandToShorts(b);
		byte[] bytes = bb;
		int length = bb.length;
		// expandToShorts always returns two bytes, so each loop writes exactly two.
		for (int i = 0; i < length; ++i)
		{
			byte rr = bytes[i];
			y.writeByte(rr);
		}
		bb = this.expandToShorts(g);
		bytes = bb;
		length = bb.length;
		for (int i = 0; i < length; ++i)
		{
			byte rx = bytes[i];
			y.writeByte(rx);
		}
		bb = this.expandToShorts(r);
		bytes = bb;
		length = bb.length;
		for (int i = 0; i < length; ++i)
		{
			byte rxx = bytes[i];
			y.writeByte(rxx);
		}
	}
}
