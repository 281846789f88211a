/*
 * Turns 8-bit gray bytes into pairs of a gray byte and a 0xff alpha byte.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class Gray8ToGrayAlpha extends PixelConverter
{
	public Gray8ToGrayAlpha(int sourceStride, int sourceHeight, int sourceOffset, PixelFormat2 sourceFormat,
		Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int destinationOffset)
	{
		super(sourceStride, sourceHeight, sourceOffset, sourceFormat, sourceRectangle.copy(), destinationFormat, destinationOffset);
	}

	@Override
	protected void convert(byte[] data, int startPos, int x, int w, int h, byte[] output, int outputStartPos, int outstride)
	{
		// The loop walks the whole data array and writes from output index 0, using none of
		// startPos, x, w, h, outputStartPos or outstride; 100 input bytes fill 200 output bytes.
		for (int i = 0, outPos = 0; i < data.length; i++)
		{
			output[outPos] = data[i];
			output[outPos + 1] = (byte) 0xff;
			outPos += 2;
		}
	}
}
