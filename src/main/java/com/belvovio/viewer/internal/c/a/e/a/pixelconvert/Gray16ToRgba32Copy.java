/*
 * Produces four-byte gray pixels from 16-bit grayscale rows, copying one byte of each sample into
 * three positions and setting the last byte of every pixel to 0xFF.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class Gray16ToRgba32Copy extends PixelConverter
{
	public Gray16ToRgba32Copy(int sourceStride, int sourceHeight,
			int sourceOffset, PixelFormat2 sourceFormat,
			Rectangle2 sourceRectangle, PixelFormat2 destinationFormat,
			int destinationOffset)
	{
		super(sourceStride, sourceHeight, sourceOffset, sourceFormat, sourceRectangle.copy(),
				destinationFormat, destinationOffset);
	}

	@Override
	protected void convert(byte[] data, int startPos, int x, int w, int h,
			byte[] output, int outputStartPos, int outstride)
	{
		for (int i = 0; i < h; i++)
		{
			// Output rows start outstride * i bytes past outputStartPos and source rows
			// sourceStride * i bytes past startPos; outputY then moves 4 per pixel, so w = 5
			// writes 20 bytes per row.
			int outputY = i * outstride + outputStartPos;
			int dataStartY = sourceStride * i + startPos;
			for (int j = 0; j < w; j++)
			{
				// only the first byte of each 16-bit sample is used
				byte color = data[dataStartY + j * 2];

				output[outputY++] = color;
				output[outputY++] = color;
				output[outputY++] = color;
				output[outputY++] = (byte) 0xFF;
			}
		}
	}

}
