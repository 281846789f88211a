/*
 * Pairs a pixel int array, held by reference, with its own rectangle instance into which the given
 * bounds are copied.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

/**
 * Pixel buffer container.
 * 
 * 
 */
public class PixelBuffer
{
	private final Rectangle2 metadata = new Rectangle2();
	private final int[] pixels;

	public PixelBuffer(Rectangle2 bounds, int[] pixels)
	{
		bounds.copyTo(this.metadata);
		this.pixels = pixels;
	}

	public Rectangle2 getMetadata()
	{
		return metadata;
	}

	public int[] getPixels()
	{
		return pixels;
	}
}
