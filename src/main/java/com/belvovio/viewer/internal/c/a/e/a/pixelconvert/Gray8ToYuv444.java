/*
 * Builds three-byte Y, U, V pixels from input rows: each pixel's luma comes from the source and
 * both chroma bytes are fixed at 128.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class Gray8ToYuv444 extends PixelConverter
{
	public Gray8ToYuv444(int sourceStride, int sourceHeight, int sourceOffset, PixelFormat2 sourceFormat,
		Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int destinationOffset)
	{
		super(sourceStride, sourceHeight, sourceOffset, sourceFormat, sourceRectangle.copy(), destinationFormat, destinationOffset);
	}

	@Override
	protected void convert(byte[] data, int startPos, int x, int w, int h, byte[] output, int outputStartPos, int outstride)
	{
		// Takes every second input byte of each row as Y. Rows start srcLineSize input bytes and
		// outstride output bytes apart.
		for (int j = 0; j < h; j++)
		{
			int outPos = outputStartPos + outstride * j;
			for (int k = 0, i = startPos + srcLineSize * j; k < w; k++, i += 2)
			{
				output[outPos] = data[i];
				// 128 is the middle of the byte range, so the pixel carries no color; each pixel
				// writes 3 bytes, so pixel k of row j starts at outputStartPos + outstride * j + 3
				// * k.
				output[outPos + 1] = (byte) 128;
				output[outPos + 2] = (byte) 128;

				outPos += 3;
			}
		}
	}

}
