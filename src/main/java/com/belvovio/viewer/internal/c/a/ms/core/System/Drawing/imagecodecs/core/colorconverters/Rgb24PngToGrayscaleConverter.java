/*
 * Reduces a rectangle of three-byte pixels to one weighted gray byte per pixel. Source rows start
 * LineSize bytes apart and destination rows destBytesPerLine bytes apart. Within a row the source
 * index advances three bytes per pixel and the destination index one.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class Rgb24PngToGrayscaleConverter extends ColorConverter
{
	public Rgb24PngToGrayscaleConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize)
	{
		super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize);
	}

	@Override
	protected void convert(byte[] source, int sourceLineStartShift, int transferRectangleX, int transferRectangleWidth, int transferRectangleHeight, byte[] destinationBuffer, int destinationStartIndex, int destBytesPerLine)
	{
		for (int yCounter = 0; yCounter < transferRectangleHeight; ++yCounter)
		{
			// Each row's start comes from the stride, not from where the previous row's reading
			// stopped.
			int sourceCurrentIndex = sourceLineStartShift + LineSize * yCounter;
			int destinationCurrentIndex = destinationStartIndex + yCounter * destBytesPerLine;
			for (int xCounter2 = 0; xCounter2 < transferRectangleWidth; ++xCounter2)
			{
				// The post-increments advance the source index by exactly three bytes per pixel.
				byte r = source[sourceCurrentIndex++];
				byte g = source[sourceCurrentIndex++];
				byte b = source[sourceCurrentIndex++];
				// The first byte is weighted 0.2126 and the third 0.0722. Because the weights sum
				// to 1, the truncated value fits in a byte.
				int gValue = (int) (0.2126 * (r & 0xFF) + 0.7152 * (g & 0xFF) + 0.0722 * (b & 0xFF));

				// For the pixel 255, 132, 0 the weighted sum is 54.213 + 94.4064 = 148.6, so 148
				// is stored.
				destinationBuffer[destinationCurrentIndex++] = (byte) gValue;
			}
		}
	}
}
