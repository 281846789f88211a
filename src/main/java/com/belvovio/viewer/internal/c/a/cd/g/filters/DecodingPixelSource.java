package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;

/// <summary>
/// Integrates a <see cref="ManagedImage"/> with a <see cref="PixelSink"/>.
/// </summary>
public class DecodingPixelSource implements PixelSink
{
	private ManagedImage decoder;
	/**
	 * One holder is reused for every call, so each block overwrites the last.
	 */
	private ArrayTransferState pixelBuffer;

	/// <summary>
	/// Integrates a given <see cref="ManagedImage"/> with a <see cref="PixelSink"/>.
	/// </summary>
	/// <param name="decoder">Pixel data source.</param>
	public DecodingPixelSource(ManagedImage decoder)
	{
		this.decoder = decoder;
		pixelBuffer = new ArrayTransferState();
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
		// The copy below needs pixelBuffer to hold pixels once this returns. Otherwise getPixels
		// is null and arraycopy throws NullPointerException.
		decoder.setPixelSink(bounds.copy(), pixelBuffer);
		// Copies colors.length values, so the stored block must be at least that long or an
		// IndexOutOfBoundsException is thrown.
		System.arraycopy(pixelBuffer.getPixels(), 0, colors, 0, colors.length);
	}
}
