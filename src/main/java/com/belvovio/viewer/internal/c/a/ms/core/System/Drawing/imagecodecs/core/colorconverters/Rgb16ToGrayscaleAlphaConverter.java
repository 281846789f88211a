/*
 * Turns a rectangle of 16-bit pixels, five bits per channel, into two bytes per pixel: a gray
 * level followed by a constant 255. Rows are found through LineSize in the source and
 * destBytesPerLine in the destination. Inside a row the source index moves two bytes per pixel,
 * and so does the destination index.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class Rgb16ToGrayscaleAlphaConverter extends ColorConverter
{

	private static final int SampleSize = 2;

	public Rgb16ToGrayscaleAlphaConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize)
	{
		super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize);
	}

	@Override
	protected void convert(byte[] source, int sourceLineStartShift, int transferRectangleX, int transferRectangleWidth, int transferRectangleHeight, byte[] destinationBuffer, int destinationStartIndex, int destBytesPerLine)
	{
		for (int yCounter = 0; yCounter < transferRectangleHeight; ++yCounter)
		{
			int sourceCurrentIndex = sourceLineStartShift + LineSize * yCounter;
			int destinationCurrentIndex = destinationStartIndex + yCounter * destBytesPerLine;
			for (int xCounter2 = 0; xCounter2 < transferRectangleWidth; ++xCounter2)
			{
				// Reset for each pixel; the pixel position lives in sourceCurrentIndex, which is
				// advanced after decoding.
				int xCounter = 0;
				// little-endian 16-bit sample with 5 bits per channel
				int ptr = (int) source[sourceCurrentIndex + xCounter++] & 0xff | ((int) source[sourceCurrentIndex + xCounter++] & 0xff) << 8;


				// Bits 10 to 14, 5 to 9 and 0 to 4 are scaled by about 255/31, with 0.5 added for
				// rounding. For example, 0x7C1F decodes to r = 255, g = 0, b = 255.
				int r = (byte)(0.5 + ((ptr & 0x7C00) >> 10) * 8.2258064516129);
				int g = (byte)(0.5 + ((ptr & 0x3E0) >> 5) * 8.2258064516129);
				int b = (byte)(0.5 + ((ptr & 0x1F)) * 8.2258064516129);

				sourceCurrentIndex += SampleSize;
				// The weights total 1, so the truncated sum fits a byte. For r = 255, g = 132, b =
				// 0 the sum is 54.213 + 94.4064 = 148.6, stored as 148. The 0xFF masks undo the
				// negative values the byte casts produced for channels above 127.
				int gValue = (int)(0.2126 * (r & 0xFF) + 0.7152 * (g & 0xFF) + 0.0722 * (b & 0xFF));

				destinationBuffer[destinationCurrentIndex++] = (byte) gValue;
				// The second byte of each pair is always 255, whatever the source pixel holds.
				destinationBuffer[destinationCurrentIndex++] = (byte) 255;
			}
		}
	}
}
