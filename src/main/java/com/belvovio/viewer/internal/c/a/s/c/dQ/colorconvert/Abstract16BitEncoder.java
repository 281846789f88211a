package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.c.a.s.c.imaging.ColorConverter2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;

/**
 * Base class for image encoders that write 16bit channels.
 */
public abstract class Abstract16BitEncoder extends AbstractRowUnpacker
{
	/**
	 * Initializes a new instance of the {@link Abstract16BitEncoder} class.
	 * 
	 * @param sourceImage
	 *            Source image.
	 * @param sourceRegion
	 *            Source region.
	 */
	protected Abstract16BitEncoder(RasterBitmap sourceImage, BitmapRegion sourceRegion)
	{
		super(sourceImage, sourceRegion);
	}

	/**
	 * Expands an 8bit channel value to two little-endian bytes of a 16bit value.
	 */
	protected byte[] expandToShorts(byte v)
	{
		byte[] bb = new byte[2];
		int i = ColorConverter2.expandTo16Bit(v);
		// Both branches put the low byte first. The high byte is kept only when the expanded value
		// exceeds 255; otherwise it is zero.
		if (i > 255)
		{
			bb[0] = (byte) (i & 255);
			bb[1] = (byte) (i >> 8 & 255);
		}
		else
		{
			bb[0] = (byte) (i & 255);
			bb[1] = 0;
		}

		return bb;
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
		// Samples pass unchanged, and subclasses split them into 16-bit channels.
		return sample;
	}
}
