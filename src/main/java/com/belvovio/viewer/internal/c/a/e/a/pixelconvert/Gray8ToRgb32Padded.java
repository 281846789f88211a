/*
 * Spreads each 8-bit gray byte across the first three bytes of a four-byte output pixel and keeps
 * whatever the output buffer already held in the fourth.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class Gray8ToRgb32Padded extends PixelConverter
{
	public Gray8ToRgb32Padded(int sourceStride, int sourceHeight, int sourceOffset, PixelFormat2 sourceFormat,
		Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int destinationOffset)
	{
		super(sourceStride, sourceHeight, sourceOffset, sourceFormat, sourceRectangle.copy(), destinationFormat, destinationOffset);
	}

	@Override
	protected void convert(byte[] data, int startPos, int x, int w, int h, byte[] output, int outputStartPos, int outstride)
	{
		for (int i = 0; i < h; i++)
		{
			int startY = startPos + sourceStride * i;
			int outY = outputStartPos + outstride * i;
			// Source pixels lie one byte apart and output pixels four apart, so a row with w = 10
			// reads 10 bytes and spans 40 output bytes.
			for (int k = 0; k < w; k++)
			{
				output[outY] = data[startY + k];
				output[outY + 1] = data[startY + k];
				output[outY + 2] = data[startY + k];
				// the fourth byte is left untouched
				outY += 4;
			}
		}
	}

}
