package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.OutOfMemoryException;

import java.awt.Color;

/**
 * PixelBuffer factory.
 * 
 * 
 */
public class PixelBufferFactory
{
	private static int maxPixels;

	public static int getMaxPixels()
	{
		return maxPixels;
	}

	/**
	 * Allocates a pixel buffer for the bounds, shrinking the bounds when memory
	 * runs out.
	 * 
	 * @param bounds
	 *            The bounds.
	 * @return The buffer info.
	 */
	public static PixelBuffer allocatePixelBuffer(Rectangle2 bounds)
	{
		int[] pixels = null;
		OutOfMemoryError exception = null;
		// The divisor doubles after every shrink, so height 1000 goes 500, 125, 15, then is
		// clamped to 1.
		int delimiter = 2;
		while (pixels == null)
		{
			try
			{
				// bounds is changed in place, so the caller's rectangle ends up holding the
				// reduced size.
				int count = bounds.getWidth() * bounds.getHeight();

				// A positive maxPixels caps the pixel count; 0 or less means no cap.
				if (getMaxPixels() > 0 && count > getMaxPixels())
				{
					throw new OutOfMemoryException();
				}

				pixels = ArrayUtils.newIntArray(count);
			}
			// on failure shrink the height first, then the width
			catch (OutOfMemoryError oomException)
			{
				if (bounds.getHeight() > 1)
				{
					bounds.setHeight(bounds.getHeight() / delimiter);
					if (bounds.getHeight() <= 1)
					{
						bounds.setHeight(1);
						// Setting the divisor to 1, which is then doubled, restarts width
						// shrinking at a divisor of 2.
						delimiter = 1;
					}
				}
				else if (bounds.getWidth() > 1)
				{
					bounds.setWidth(bounds.getWidth() / delimiter);
					if (bounds.getWidth() < 1)
					{
						bounds.setWidth(1);
					}
				}
				else
				{
					// At 1x1 nothing is left to shrink; the error is kept and rethrown after the
					// loop.
					exception = oomException;
					break;
				}

				delimiter = delimiter << 1;
			}
		}

		if (exception != null)
		{
			throw exception;
		}

		// The buffer may be smaller than requested, so callers must use its metadata rather than
		// their original size.
		return new PixelBuffer(bounds.duplicate(), pixels);
	}

	/**
	 * Creates native java.awt.Color implementation.
	 * 
	 * @param red
	 *            The red component.
	 * @param green
	 *            The green component.
	 * @param blue
	 *            The blue component.
	 * @return Returns java.awt.Color instance.
	 */
	public static Color makeColor(int red, int green, int blue)
	{
		return new Color(red, green, blue, 255);
	}

	/**
	 * Converts java.awt.Color instance into argb value.
	 * 
	 * @param color
	 *            The color instance to convert.
	 * @return The argb presentation of color.
	 */
	public static int toArgb(Color color)
	{
		return color.getRGB();
	}

	/**
	 * Packs argb value into 32 bit integer packed value.
	 * 
	 * @param alpha
	 *            The alpha.
	 * @param red
	 *            The red.
	 * @param green
	 *            The green.
	 * @param blue
	 *            The blue.
	 * @return The 32 bit argb integer value.
	 */
	public static int packArgb(int alpha, int red, int green, int blue)
	{
		// Each channel is masked to 8 bits; e.g. packArgb(255, 1, 2, 3) gives 0xFF010203.
		return ((alpha & 0xff) << 24) | ((red & 0xff) << 16) | ((green & 0xff) << 8) | ((blue & 0xff) << 0);
	}

	/**
	 * Packs rgb value into 32 bit integer packed value. By default alpha channel
	 * value is set to 255 (full opaque).
	 * 
	 * @param red
	 *            The red.
	 * @param green
	 *            The green.
	 * @param blue
	 *            The blue.
	 * @return The 32 bit argb integer value.
	 */
	public static int packRgb(int red, int green, int blue)
	{
		return packArgb(255, red, green, blue);
	}
}
