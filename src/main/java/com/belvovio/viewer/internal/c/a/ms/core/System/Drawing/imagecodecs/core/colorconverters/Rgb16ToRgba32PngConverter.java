/*
 * Expands a rectangle of 16-bit pixels, five bits per channel, into four bytes per pixel: red,
 * green, blue and a constant 255. Source rows start LineSize bytes apart and destination rows
 * destBytesPerLine bytes apart. Within a row the source index advances two bytes per pixel and the
 * destination index four.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class Rgb16ToRgba32PngConverter extends ColorConverter
{
	private static final int SampleSize = 2;

	public Rgb16ToRgba32PngConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize)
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
				// Reset for each pixel; sourceCurrentIndex holds the position and is advanced
				// after the pair is read.
				int xCounter = 0;
				// little-endian 16-bit sample with 5 bits per channel
				int ptr = (int) source[sourceCurrentIndex + xCounter++] & 0xff | ((int) source[sourceCurrentIndex + xCounter++] & 0xff) << 8;

				// Each 5-bit field is rounded to 0..255 by scaling with about 255/31 and adding
				// 0.5. For example, a blue field of 16 gives 132.
				int r = (byte)(0.5 + ((ptr & 0x7C00) >> 10) * 8.2258064516129);
				int g = (byte)(0.5 + ((ptr & 0x3E0) >> 5) * 8.2258064516129);
				int b = (byte)(0.5 + ((ptr & 0x1F)) * 8.2258064516129);

				// Keeps the read position in step with the two bytes just consumed.
				sourceCurrentIndex += SampleSize;

				// Red comes first and the fourth byte is always 255, so each output pixel takes
				// exactly four bytes.
				destinationBuffer[destinationCurrentIndex++] = (byte) r;
				destinationBuffer[destinationCurrentIndex++] = (byte) g;
				destinationBuffer[destinationCurrentIndex++] = (byte) b;
				destinationBuffer[destinationCurrentIndex++] = (byte) 255;
			}
		}
	}
}
