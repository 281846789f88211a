/*
 * Converts a rectangle of three-byte pixels into four bytes per pixel holding cyan, magenta,
 * yellow and black, each scaled to 0..255. Cyan is derived from the first source byte, magenta
 * from the second and yellow from the third. Source rows start LineSize bytes apart and
 * destination rows destBytesPerLine bytes apart. The source index moves three bytes per pixel and
 * the destination index four.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class Rgb24PngToCMYKColorConverter extends ColorConverter
{
	public Rgb24PngToCMYKColorConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize)
	{
		super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize);
	}

	@Override
	protected void convert(byte[] source, int sourceLineStartShift, int transferRectangleX, int transferRectangleWidth, int transferRectangleHeight, byte[] destinationBuffer, int destinationStartIndex, int destBytesPerLine)
	{
		SourceFormat.getChannelsCount();
		double k;
		for (int yCounter = 0; yCounter < transferRectangleHeight; ++yCounter)
		{
			// Row starts are computed from the strides, so padding between rows is never read.
			int sourceCurrentIndex = sourceLineStartShift + LineSize * yCounter;
			int destinationCurrentIndex = destinationStartIndex + yCounter * destBytesPerLine;

			for (int xCounter2 = 0; xCounter2 < transferRectangleWidth; ++xCounter2)
			{
				// Each fraction is 1 minus the byte over 255, so a byte of 255 gives 0 and a byte
				// of 0 gives 1.
				double c = 1 - ((double) (source[sourceCurrentIndex++] & 0xFF) / 255);
				double m = 1 - ((double) (source[sourceCurrentIndex++] & 0xFF) / 255);
				double y = 1 - ((double) (source[sourceCurrentIndex++] & 0xFF) / 255);

				// k is the share common to all three fractions, so after normalisation at least
				// one of c, m and y is 0.
				k = msMath.min(msMath.min(msMath.min(1, c), m), y);

				// Only a pixel whose three bytes are all 0 brings k within 0.001 of 1. This branch
				// avoids dividing by 1 - k = 0; for example, 0, 0, 0 yields the bytes 0, 0, 0,
				// 255.
				if (msMath.abs(k - 1.0) < 0.001)
				{
					c = 0;
					m = 0;
					y = 0;
				}
				else
				{
					c = (c - k) / (1 - k);
					m = (m - k) / (1 - k);
					y = (y - k) / (1 - k);
				}

				// For the pixel 255, 0, 0 the fractions are c = 0, m = 1, y = 1 and k = 0, so the
				// bytes written are 0, 255, 255, 0. The clamp keeps each product in 0..255 before
				// the byte cast.
				destinationBuffer[destinationCurrentIndex++] = (byte) msMath.max(0, msMath.min(255, 255 * c));
				destinationBuffer[destinationCurrentIndex++] = (byte) msMath.max(0, msMath.min(255, 255 * m));
				destinationBuffer[destinationCurrentIndex++] = (byte) msMath.max(0, msMath.min(255, 255 * y));
				destinationBuffer[destinationCurrentIndex++] = (byte) msMath.max(0, msMath.min(255, 255 * k));
			}
		}
	}
}
