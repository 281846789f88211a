/*
 * Expands a rectangle of 16-bit pixels, five bits per channel, into four bytes per pixel: blue,
 * green, red and a constant 255. Source rows start LineSize bytes apart and output rows
 * destBytesPerLine bytes apart. Each source pixel is located at twice its column number within its
 * row.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class Rgb16ToRgb32Converter extends ColorConverter
{
	private static final int SampleSize = 2;

	public Rgb16ToRgb32Converter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize)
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
				// The position comes from the column number, so the source index itself never
				// moves inside a row.
				int sourceOffsetMove = xCounter2 * SampleSize;

				int xCounter = 0;
				// little-endian 16-bit sample with 5 bits per channel
				int ptr = (int) source[sourceCurrentIndex + sourceOffsetMove + xCounter++] & 0xff | ((int) source[sourceCurrentIndex + sourceOffsetMove + xCounter++] & 0xff) << 8;

				// Scaling by about 255/31 plus 0.5 maps a field of 16 to 132 and 31 to 255. Only
				// the low eight bits matter, because the values are stored as bytes.
				int r = (byte)(0.5 + ((ptr & 0x7C00) >> 10) * 8.2258064516129);
				int g = (byte)(0.5 + ((ptr & 0x3E0) >> 5) * 8.2258064516129);
				int b = (byte)(0.5 + ((ptr & 0x1F)) * 8.2258064516129);

				// Channels are written in reverse, blue first.
				destinationBuffer[destinationCurrentIndex++] = (byte) b;
				destinationBuffer[destinationCurrentIndex++] = (byte) g;
				destinationBuffer[destinationCurrentIndex++] = (byte) r;
				// The fourth byte is always 255, independent of the source pixel and of its unused
				// top bit.
				destinationBuffer[destinationCurrentIndex++] = (byte) 255;
			}
		}
	}
}
