/*
 * Holds a channel count, a bit depth limited to 1, 4 or 8, and a color palette; only the bit depth
 * setter checks its input.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixelformat;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette;

public class PixelFormatSettings
{
	/**
	 * Color components number.
	 */
	private int channels;

	public int getChannels()
	{
		return channels;
	}

	public void setChannels(int value)
	{
		channels = value;
	}

	private int bitDepth = 1;

	/**
	 * Bit per pixels.
	 */
	public int getBitDepth()
	{
		return bitDepth;
	}

	public void setBitDepth(int value)
	{
		// Any other depth, such as 24, throws NotSupportedException before assignment, so the
		// previous depth (1 by default) is kept.
		if (value != 1 && value != 4 && value != 8)
		{
			throw new NotSupportedException();
		}

		bitDepth = value;
	}

	/**
	 * Palette.
	 */
	private ColorPalette palette;

	public ColorPalette getPalette()
	{
		return palette;
	}

	public void setPalette(ColorPalette value)
	{
		palette = value;
	}
}
