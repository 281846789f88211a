/*
 * Turns 16-bit grayscale rows into three-byte gray pixels by repeating the first byte of each
 * sample in all three output positions.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class Gray16ToRgb24Alt extends PixelConverter
{
	public Gray16ToRgb24Alt(int sourceStride, int sourceHeight, int sourceOffset, PixelFormat2 sourceFormat,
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
			int dstPos = outstride * i + outputStartPos;
			for (int k = 0; k < w; k++)
			{
				// This line reads the first byte of the sample and the next line steps past the
				// second, so srcPos moves 2 per pixel; with startPos 10, pixel 2 reads byte 14.
				byte gray = data[srcPos++];
				srcPos++;
				output[dstPos++] = gray;
				output[dstPos++] = gray;
				output[dstPos++] = gray;
			}
		}
	}

}
