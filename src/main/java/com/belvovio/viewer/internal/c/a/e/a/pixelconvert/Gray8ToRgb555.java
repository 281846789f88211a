/*
 * Packs gray values into 16-bit 5-5-5 pixels, scaling each sample to 5 bits and repeating it in
 * all three fields.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class Gray8ToRgb555 extends PixelConverter
{
	public Gray8ToRgb555(int sourceStride, int sourceHeight, int sourceOffset, PixelFormat2 sourceFormat,
		Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int destinationOffset)
	{
		super(sourceStride, sourceHeight, sourceOffset, sourceFormat, sourceRectangle.copy(), destinationFormat, destinationOffset);
	}

	@Override
	protected void convert(byte[] data, int startPos, int x, int w, int h, byte[] output, int outputStartPos, int outstride)
	{
		for (int i = 0; i < h; i++)
		{
			int srcStartY = startPos + sourceStride * i;
			int outStartY = outputStartPos + i * outstride;
			for (int k = 0; k < w; k++)
			{
				byte gray = data[srcStartY + k * 2]; // *2 since we skip 1 byte.
				// scale the 8-bit value to 5 bits (255 / 31) for each channel
				int color = 0x1f & (int) ((gray & 0xff) / 8.225806451612904 + 0.5)
					| (0x1f & (int) ((gray & 0xff) / 8.225806451612904 + 0.5)) << 5
					| (0x1f & (int) ((gray & 0xff) / 8.225806451612904 + 0.5)) << 10;

				// The scaling rounds to the nearest 5-bit level: gray 128 gives 128 / 8.2258 + 0.5
				// = 16.06, truncated to 16, so color = 16 | 16 << 5 | 16 << 10 = 0x4210; the low
				// byte 0x10 is written first, then 0x42.
				output[outStartY++] = (byte) (color & 0xff);

				output[outStartY++] = (byte) ((color & 0xff00) >> 8);
			}
		}
	}
}
