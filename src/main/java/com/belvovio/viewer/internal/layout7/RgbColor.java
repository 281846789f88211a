/*
 * A four-channel color compared by value. It converts to and from a 32-bit int that holds red in
 * the lowest byte and alpha in the highest.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class RgbColor
{
	private int red, green, blue, alpha;
	private RgbColor(int red, int green, int blue, int alpha)
	{
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (ArchiveUtil.referenceEquals(null, obj))
		{
			return false;
		}
		if (ArchiveUtil.referenceEquals(this, obj))
		{
			return true;
		}
		// The class must match exactly, so a subclass instance never compares equal.
		if (obj.getClass() != getClass())
		{
			return false;
		}
		return sameColor((RgbColor)obj);
	}

	@Override
	public final int hashCode()
	{
		// Starts from alpha and, for each channel in turn, multiplies by 397 and XORs the channel
		// in; int overflow just wraps.
		int hashCode = alpha;
		hashCode = hashCode * 397 ^ red;
		hashCode = hashCode * 397 ^ green;
		hashCode = hashCode * 397 ^ blue;
		return hashCode;
	}

	@Override
	public final String toString()
	{
		return StringUtil.format(
			"Raw:0x{0:X8}, RGB:({1}, R:0x{2:x2}, G:0x{3:x2}, B:0x{4:x2})", toRaw(), alpha, 
			red & 0xFF, green & 0xFF, blue & 0xFF);
	}

	// The raw value holds red, green, blue and alpha bytes from the lowest to the highest.
	static RgbColor fromRaw(int rawValue)
	{
		// Widening to long and masking with 0xFFFFFFFFL treats the int as unsigned, so alpha comes
		// out between 0 and 255. For example, 0x80FF0010 gives red 0x10, green 0, blue 0xFF and
		// alpha 0x80.
		long raw = rawValue;
		return new RgbColor(
			(int)(raw & 0xFFFFFFFFL & 0xFFL),
			(int)((raw & 0xFFFFFFFFL & 0xFF00L) >> 8),
			(int)((raw & 0xFFFFFFFFL & 0xFF0000L) >> 16),
			(int)((raw & 0xFFFFFFFFL & 0xFF000000L) >> 24));
	}

	final int toRaw()
	{
		long argb = 0;
		argb |= (red & 0xFF);
		argb |= (green & 0xFF) << 8;
		argb |= (blue & 0xFF) << 16;
		// Only the low 8 bits of alpha are kept. The shift by 24 is done in int, so alpha 0x80
		// gives a negative int that sign-extends into the long, but the final int cast keeps
		// exactly the intended 32 bits.
		argb |= (((byte)alpha) & 0xFF) << 24;
		return (int)argb;
	}

	private boolean sameColor(RgbColor other)
	{
		return alpha == other.alpha && red == other.red && green == other.green && blue == other.blue;
	}
}
