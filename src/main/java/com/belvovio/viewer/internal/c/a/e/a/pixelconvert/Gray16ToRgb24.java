/*
 * Expands 16-bit grayscale rows into 24-bit pixels by writing the first byte of each two-byte
 * sample into all three color bytes.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class Gray16ToRgb24 extends PixelConverter
{
	public Gray16ToRgb24(int sourceStride, int sourceHeight, int sourceOffset, PixelFormat2 sourceFormat,
		Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int destinationOffset)
	{
		super(sourceStride, sourceHeight, sourceOffset, sourceFormat, sourceRectangle.copy(), destinationFormat, destinationOffset);
	}

	@Override
	protected void convert(byte[] data, int startPos, int x, int w, int h, byte[] output, int outputStartPos, int outstride)
	{
		for (int i = 0; i < h; i++)
		{
			int srcPos = startPos + sourceStride * i;
			int dstPos = outputStartPos + outstride * i;
			// k runs 0, 2, ..., 2w - 2 and only counts the w pixels; srcPos moves 2 at the end of
			// each pass, and each pixel writes 3 output bytes, so a row fills 3w bytes.
			for (int k = 0; k < w * 2; k += 2)
			{
				output[dstPos++] = data[srcPos];
				output[dstPos++] = data[srcPos];
				output[dstPos++] = data[srcPos];
				srcPos += 2;
			}
		}
	}
}
