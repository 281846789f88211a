/*
 * Computes a Sobel edge image for a rectangle of a raster image and saves it to the destination.
 * Each interior pixel gets the sum of the absolute vertical and horizontal gradients, clamped at
 * 255 and written as grey. A second pass stretches the values so the largest becomes 255, and the
 * one-pixel frame stays 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.edgedetection;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorChannels;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.RasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.Color;

public final class SobelFilter
{
	/**
	 Apply Sobel filter.
	 
	 @param source Source RasterImage.
	 @param destination Destination RasterImage.
	 @param rect The bounding rectangle.
	*/
	public static void applySobel(RasterImage source, RasterImage destination, Rectangle rect)
	{
		//Calulates index of first pixel in working area
		int startX = 1;
		int startY = 1;
		int stopX = startX + rect.getWidth() - 2;
		int stopY = startY + rect.getHeight() - 2;    // 2-border pixels

		int stride0 = rect.getWidth();

		int range = rect.getWidth();
		int data0 = 2;
		int data1 = 2;

		//Fetch pixels
		int[] dataPixelsSrc = source.loadArgb32Pixels(rect);
		int[] dataPixelsDst = new int[rect.getWidth() * rect.getHeight()];

		int maxDiff = 0;
		int diffSum = 0;

		int ptrSrc = stride0 * startY + startX;
		int ptrDst = stride0 * startY + startX;
		for (int startPtrY = startY; startPtrY < stopY; startPtrY++)
		{
			// Only the low 8 bits of each ARGB value, the blue channel, are read. The first term
			// is the vertical gradient (top row minus bottom) and the second the horizontal one.
			for (int startPtrX = startX; startPtrX < stopX; startPtrX++)
			{
				//Performing Sobel operator
				diffSum =
					MathUtils.abs((dataPixelsSrc[ptrSrc + -stride0 - 1] & 0xff) + (dataPixelsSrc[ptrSrc + -stride0 + 1] & 0xff) - (dataPixelsSrc[ptrSrc + stride0 - 1] & 0xff) - (dataPixelsSrc[ptrSrc + stride0 + 1] & 0xff) + 2 * ((dataPixelsSrc[ptrSrc + -stride0] & 0xff) - (dataPixelsSrc[ptrSrc + stride0] & 0xff)))
					+ MathUtils.abs((dataPixelsSrc[ptrSrc + -stride0 + 1] & 0xff) + (dataPixelsSrc[ptrSrc + stride0 + 1] & 0xff) - (dataPixelsSrc[ptrSrc + -stride0 - 1] & 0xff) - (dataPixelsSrc[ptrSrc + stride0 - 1] & 0xff) + 
				  2 * ((dataPixelsSrc[ptrSrc + 1] & 0xff) - (dataPixelsSrc[ptrSrc - 1] & 0xff)));

				//Record max difference value
				diffSum = MathUtils.min(255, diffSum);

				// maxDiff keeps the largest clamped value, which sets the stretch factor below.
				if (diffSum > maxDiff)
				{
					maxDiff = diffSum;
				}

				dataPixelsDst[ptrDst] = ColorChannels.makeArgb(diffSum, diffSum, diffSum);

				ptrSrc++;
				ptrDst++;
			}

			// Skips the right border of this row and the left border of the next.
			ptrSrc += data0;
			ptrDst += data1;
		}
		// Following line is not strictly necesary
		if (maxDiff != 255)
		{

			// k stretches the range: with maxDiff 51, k is 5 and a value of 20 becomes 100.
			double k = 255.0 / maxDiff;
			// Starts at the first pixel of row 1, the increment at the top of each row moves onto
			// the interior, and the one at the end skips the right border.
			int ptr = range;
			for (int startPtrY = startY; startPtrY < stopY; startPtrY++)
			{
				ptr++;
				for (int startPtrX = startX; startPtrX < stopX; startPtrX++)
				{
					// Reads back the blue byte, which equals the grey level written in the first
					// pass.
					diffSum = TypeHelper.toInt(k * (dataPixelsDst[ptr] & 0xFF));

					dataPixelsDst[ptr] = Color.fromArgb(diffSum, diffSum, diffSum).toArgb();
					ptr++;
				}
				ptr++;
			}
		}
		// Save results
		destination.saveArgb32Pixels(rect, dataPixelsDst);
	}

	/** 
	 Prevents a default instance of the <see cref="SobelFilter"/> class from being created.
	*/
	private SobelFilter()
	{
	}
}
