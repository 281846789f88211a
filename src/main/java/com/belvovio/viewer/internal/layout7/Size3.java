/*
 * A width and height pair compared by value. It packs into a long with width in the low 32 bits
 * and height in the high 32 bits; toBytes turns that long into bytes, and fromBytes reads back two
 * ints at offsets 0 and 4.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class Size3
{
	private int width;
	private int height;

	Size3(int width, int height)
	{
		this.width = width;
		this.height = height;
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
		if (obj.getClass() != getClass())
		{
			return false;
		}
		return sameDimensions((Size3)obj);
	}

	@Override
	public final int hashCode()
	{
		// For example, width 1 and height 2 give 397 ^ 2 = 399.
		return width * 397 ^ height;
	}

	@Override
	public final String toString()
	{
		long packedValue = width | (long)height << 32;
		return StringUtil.format("Raw:0x{0:X8}, (W:{1}hm, H:{2}hm)", new Object[]{packedValue, width, height});
	}

	static Size3 fromBytes(byte[] bytes)
	{
		return new Size3(ArchiveUtil.readInt32(bytes, 0), ArchiveUtil.readInt32(bytes, 4));
	}

	final byte[] toBytes()
	{
		return ArchiveUtil.getBytes(width | (long)height << 32);
	}

	/**
	 * Each double goes through ArchiveUtil.toInt32, so rounding and range handling follow that
	 * helper.
	 */
	static Size3 fromDoubles(double width, double height)
	{
		return new Size3(ArchiveUtil.toInt32(width), ArchiveUtil.toInt32(height));
	}

	private boolean sameDimensions(Size3 other)
	{
		return width == other.width && height == other.height;
	}
}
