/*
 * Expands a rectangle of 16-bit pixels, five bits per channel, into three bytes per pixel in red,
 * green, blue order. Source rows start LineSize bytes apart and output rows destBytesPerLine bytes
 * apart. Within a row the source index moves two bytes per pixel and the output index three.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class Rgb16ToRgb24PngConverter extends ColorConverter
{
	private static final int SampleSize = 2;

	public Rgb16ToRgb24PngConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize)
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
				// Reset for every pixel, because the pixel position is carried by
				// sourceCurrentIndex, which moves after decoding.
				int xCounter = 0;
				// little-endian 16-bit sample with 5 bits per channel
				int ptr = (int) source[sourceCurrentIndex + xCounter++] & 0xff | ((int) source[sourceCurrentIndex + xCounter++] & 0xff) << 8;

				// The red field is bits 10 to 14, green bits 5 to 9 and blue bits 0 to 4. Each is
				// scaled by about 255/31 and rounded with 0.5, so 0x7C1F gives 255, 0, 255.
				int r = (byte)(0.5 + ((ptr & 0x7C00) >> 10) * 8.2258064516129);
				int g = (byte)(0.5 + ((ptr & 0x3E0) >> 5) * 8.2258064516129);
				int b = (byte)(0.5 + ((ptr & 0x1F)) * 8.2258064516129);

				// The step must match the two bytes read above, or later pixels would be decoded
				// from the wrong pair.
				sourceCurrentIndex += SampleSize;

				// Red comes first here, which is the reverse of the non-png variant.
				destinationBuffer[destinationCurrentIndex++] = (byte) r;
				destinationBuffer[destinationCurrentIndex++] = (byte) g;
				destinationBuffer[destinationCurrentIndex++] = (byte) b;
			}
		}
	}
}
