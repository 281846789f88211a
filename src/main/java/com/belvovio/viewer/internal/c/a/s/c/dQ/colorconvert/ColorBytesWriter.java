/*
 * Encodes one ARGB pixel into the target accessor. The blue, green and red channels are each
 * expanded through expandToShorts, and two alpha bytes follow them.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;

public class ColorBytesWriter extends Rgba64Encoder
{
	public ColorBytesWriter(RasterBitmap target, BitmapRegion region)
	{
		super(target, region);
	}

	@Override
	protected void writePixel(int sourcePixel, PixelAccessor target)
	{
		byte a = (byte) (sourcePixel >> 24 & 0xFF);
		byte r = (byte) (sourcePixel >> 16 & 0xFF);
		byte g = (byte) (sourcePixel >> 8 & 0xFF);
		byte b = (byte) (sourcePixel & 0xFF);

		writeEncoded(target, b);
		writeEncoded(target, g);
		writeEncoded(target, r);

		// Alpha is scaled by 32 and split at base 255. For example, a = 255 gives 8160, written as
		// 0 then 32, and a = 128 gives 4096, written as 16 then 16.
		int alpha = (a & 0xFF) << 5;
		target.writeByte((byte) (alpha % 0xFF));
		target.writeByte((byte) (alpha / 0xFF & 0xFF));
	}

	private void writeEncoded(PixelAccessor target, byte b1)
	{
		byte[] col64 = expandToShorts(b1);
		for (byte b : col64)
			target.writeByte(b);
	}
}
