/*
 * Widens 16-bit grayscale to four bytes per pixel: the first byte of each sample fills three color
 * positions and the fourth byte is a fixed 0xFF.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

//Conversion from Grey16bpp to Rbga32 format. Expands data.
public class Gray16ToRgba32 extends PixelConverter
{
	public Gray16ToRgba32(int sourceStride, int sourceHeight, int sourceOffset, PixelFormat2 sourceFormat,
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
			// The counter steps by 2 and so counts w two-byte samples; srcPos advances in step,
			// and dstPos moves 4 per pixel, so a row of w pixels fills 4w bytes starting at
			// outputStartPos + outstride * i.
			for (int k = 0; k < w * 2; k += 2)
			{
				output[dstPos++] = data[srcPos];
				output[dstPos++] = data[srcPos];
				output[dstPos++] = data[srcPos];
				output[dstPos++] = (byte) 0xFF;
				srcPos += 2;
			}
		}
	}
}
