package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;

/**
 * Holds only the most recent block given to writePixels; each call replaces the previous one.
 */
public class ArrayTransferState implements PixelSink
{
	private int[] pixels;
	private final Rectangle2 sourceBounds = new Rectangle2();
	private final Point2 xBuffer = new Point2();
	private final Point2 yBuffer = new Point2();

	/// <summary>
	/// Gets the pixels managed by the Sink.
	/// </summary>
	public final int[] getPixels()
	{
		// Null until writePixels has been called.
		return pixels;
	}

	/// <summary>
	/// Stores the bounds for the pixel block that should be written.
	/// </summary>
	private void storeBounds(final Rectangle2 bounds)
	{
		bounds.copyTo(sourceBounds);
	}

	/// <summary>
	/// Stores the buffer for real pixels positions on X axis.
	/// </summary>
	private void storeXBuffer(Point2 value)
	{
		value.copyTo(xBuffer);
	}

	/// <summary>
	/// Stores the buffer for real pixels positions on Y axis.
	/// </summary>
	private void storeYBuffer(Point2 value)
	{
		value.copyTo(yBuffer);
	}

	/// <summary>
	/// Sets the pixel block for a <see cref="DecodingPixelSource"/>.
	/// </summary>
	/// <param name="bounds">Bounds for the pixel block.</param>
	/// <param name="colors">Pixel colors.</param>
	/// <param name="xBuffer">Buffer for real pixels positions on X axis.</param>
	/// <param name="yBuffer">Buffer for real pixels positions on Y axis.</param>
	@Override
	public final void writePixels(Rectangle2 bounds, int[] colors, Point2 xBuffer, Point2 yBuffer)
	{
		// The caller's array is kept by reference, so later changes to it show through getPixels.
		this.pixels = colors;
		storeBounds(bounds);
		storeXBuffer(xBuffer);
		storeYBuffer(yBuffer);
	}
}
