/*
 * Reduces 16-bit gray rows to 8-bit gray by keeping one byte of each two-byte sample and dropping
 * the other.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class Gray16ToGray8 extends PixelConverter
{
	public Gray16ToGray8(int sourceStride, int sourceHeight, int sourceOffset, PixelFormat2 sourceFormat,
		Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int destinationOffset)
	{
		super(sourceStride, sourceHeight, sourceOffset, sourceFormat, sourceRectangle.copy(), destinationFormat, destinationOffset);
	}

	@Override
	protected void convert(byte[] data, int startPos, int x, int w, int h, byte[] output, int outputStartPos, int outstride)
	{
		// Walks each requested row from its start position, keeping the first byte of every
		// two-byte sample.
		for (int i = 0; i < h; i++)
		{
			// Source rows lie srcLineSize bytes apart and output rows outstride bytes apart; the
			// output takes one byte per pixel, so each row fills w bytes.
			int srcPos = startPos + this.srcLineSize * i;
			int outPos = outputStartPos + outstride * i;
			for (int k = 0; k < w; k++)
			{
				// Sample k starts at byte 2 * k, so pixel 3 reads srcPos + 6 and the byte at
				// srcPos + 7 is never read.
				output[outPos++] = data[srcPos + 2 * k];
			}
		}
	}
}
