/*
 * Reads a second set of red, green, blue and alpha masks from the tail of a header of at least 124
 * bytes, on top of the inherited parse; shorter arrays leave all four at 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bitmap;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;

public class ColorMasksHeader extends BitmapV4Header
{

	private long redMask2;

	public ColorMasksHeader()
	{
		super();
	}

	public ColorMasksHeader(byte[] data)
	{
		super(data);

		// The extra fields are only present in headers of at least 124 bytes
		if (data.length >= 124)
		{
			// Each mask is four bytes at offsets 108, 112, 116 and 120, so the last one ends
			// exactly at byte 124.
			redMask2 = ByteConverter2.readUInt32(data, 108);
			greenMask2 = ByteConverter2.readUInt32(data, 112);
			blueMask2 = ByteConverter2.readUInt32(data, 116);
			alphaMask2 = ByteConverter2.readUInt32(data, 120);
		}
	}

	public long getRedMask2()
	{
		return redMask2;
	}

	public void setRedMask2(long value)
	{
		redMask2 = value;
	}

	public long getGreenMask2()
	{
		return greenMask2;
	}

	public void setGreenMask2(long value)
	{
		greenMask2 = value;
	}

	public long getBlueMask2()
	{
		return blueMask2;
	}

	public void setBlueMask2(long value)
	{
		blueMask2 = value;
	}

	public long getAlphaMask2()
	{
		return alphaMask2;
	}

	public void setAlphaMask2(long value)
	{
		alphaMask2 = value;
	}

	/**
	 * Copies only these four mask values; the inherited header fields of target are left
	 * unchanged.
	 */
	static void copyMasks(ColorMasksHeader source, ColorMasksHeader target)
	{
		target.redMask2 = source.redMask2;
		target.greenMask2 = source.greenMask2;
		target.blueMask2 = source.blueMask2;
		target.alphaMask2 = source.alphaMask2;
	}

	private long greenMask2;
	private long blueMask2;
	private long alphaMask2;
}
