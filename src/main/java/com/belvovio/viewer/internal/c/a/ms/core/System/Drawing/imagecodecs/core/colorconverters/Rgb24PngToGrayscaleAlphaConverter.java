/*
 * Converts a rectangle of three-byte pixels into pairs of bytes: a weighted gray level followed by
 * a constant 255. Source rows start LineSize bytes apart and destination rows destBytesPerLine
 * bytes apart. Within a row the source moves three bytes per pixel and the destination two.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class Rgb24PngToGrayscaleAlphaConverter extends ColorConverter
{
	public Rgb24PngToGrayscaleAlphaConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize)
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
				// Starts at 0 for every pixel, so the three reads are relative to
				// sourceCurrentIndex.
				int xCounter = 0;
				byte r = source[sourceCurrentIndex + xCounter++];
				byte g = source[sourceCurrentIndex + xCounter++];
				byte b = source[sourceCurrentIndex + xCounter++];
				// The first source byte takes weight 0.2126 and the third takes 0.0722. The
				// weights sum to 1, so the truncated result stays in 0..255.
				int gValue = (int)(0.2126 * (r & 0xFF) + 0.7152 * (g & 0xFF) + 0.0722 * (b & 0xFF));

				// The three-byte step must match the reads above, or later pixels would straddle
				// channel boundaries.
				sourceCurrentIndex += 3;
				destinationBuffer[destinationCurrentIndex++] = (byte) gValue;
				// The second byte is always 255, whatever the source pixel holds.
				destinationBuffer[destinationCurrentIndex++] = (byte) 255;
			}
		}
	}
}
