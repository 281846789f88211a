/*
 * Expands 8-bit grayscale rows into three-byte pixels that repeat the same gray byte in each
 * position.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class Gray8ToRgb24 extends PixelConverter
{
	public Gray8ToRgb24(int sourceStride, int sourceHeight, int sourceOffset, PixelFormat2 sourceFormat,
		Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int destinationOffset)
	{
		super(sourceStride, sourceHeight, sourceOffset, sourceFormat, sourceRectangle.copy(), destinationFormat, destinationOffset);
	}

	@Override
	protected void convert(byte[] data, int startPos, int x, int w, int h, byte[] output, int outputStartPos, int outstride)
	{
		for (int i = 0; i < h; i++)
		{
			int start = i * sourceStride + startPos;
			// outY holds only the row offset plus 3 bytes per pixel, and outputStartPos is added
			// at each write, so pixel k of row i lands at outputStartPos + outstride * i + 3 * k.
			int outY = outstride * i;
			for (int k = 0; k < w; k++)
			{
				output[outY + outputStartPos] = data[start + k];
				output[outY + outputStartPos + 1] = data[start + k];
				output[outY + outputStartPos + 2] = data[start + k];
				outY += 3;
			}
		}
	}
}
