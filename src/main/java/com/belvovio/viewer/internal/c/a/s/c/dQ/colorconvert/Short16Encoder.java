package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterPairVisitor;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;

/**
 * Performs image encoding to 16bit samples.
 */
public abstract class Short16Encoder extends AbstractRowUnpacker
{
	/**
	 * Initializes a new instance of the {@link Short16Encoder} class.
	 * 
	 * @param sourceImage
	 *            Source image.
	 * @param sourceRegion
	 *            Source region.
	 */
	protected Short16Encoder(RasterBitmap sourceImage, BitmapRegion sourceRegion)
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
		// The visitor reads one sample per pixel and hands it to writePixel, so each pixel takes
		// exactly two output bytes.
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
				// The cast keeps only the low 16 bits, with sign extension. writePixel masks each
				// byte, so the sign never reaches the output.
				short pixel = (short) paSource.readSample();
				Short16Encoder.this.writePixel(pixel, paTarget);
			}
		};
	}

	/**
	 * Writes pixel data to pixel accessor
	 * 
	 * @param pixel
	 *            Pixel to output.
	 * @param y
	 *            Pixel accessor.
	 */
	@Override
	protected void writePixel(int pixel, PixelAccessor y)
	{
		// Little-endian output: 0xABCD writes 0xCD and then 0xAB.
		y.writeByte((byte) (pixel >> 0 & 255));
		y.writeByte((byte) (pixel >> 8 & 255));
	}

	/**
	 * Output sample value
	 * 
	 * @param sample
	 *            Encoded 24bit RGB pixel's value.
	 * @return Encoded pixel's sample value.
	 */
	@Override
	protected abstract int encodeSample(int sample);
}
