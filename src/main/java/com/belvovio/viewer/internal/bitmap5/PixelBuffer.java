/*
 * Copies a locked bitmap's pixel bytes into its own array, so they stay usable after the lock is
 * released.
 */
package com.belvovio.viewer.internal.bitmap5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid2;
import com.belvovio.viewer.internal.metafile2.BitmapData2;

public class PixelBuffer
{
	private final byte[] pixels;
	private final int width;
	private final int height;
	private final int depth;

	public PixelBuffer(BitmapData2 bitmapData)
	{
		// depth receives the pixel width, width the row count and height the stride in bytes, and
		// ThresholdConverter reads them in that sense. Exactly stride * rows bytes are copied.
		this.depth = bitmapData.getWidth();
		this.width = bitmapData.getHeight();
		this.height = bitmapData.getStride();
		final int pixelsSize = bitmapData.getStride() * bitmapData.getHeight();
		this.pixels = new byte[pixelsSize];
		final byte[] pixelsData = Guid2.getBytesOf(bitmapData.getPixels()).getData();
		System.arraycopy(pixelsData, 0, this.pixels, 0, pixelsSize);
	}

	public byte[] getPixels()
	{
		return pixels;
	}

	public int getDepth()
	{
		return depth;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
