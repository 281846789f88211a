package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.drawing10.ImageWriter2;
import com.belvovio.viewer.internal.drawing10.IntSize;

/**
 * Describes the dimensions of an element to be positioned.
 */
final class BoxMetrics
{
	/**
	 * The image to measure.
	 */
	private ImageWriter2 extent;

	/**
	 * Gets the image to measure.
	 */
	public final ImageWriter2 getExtent()
	{
		return extent;
	}

	private void setExtent(ImageWriter2 value)
	{
		this.extent = value;
	}

	/**
	 * The minimum size the measured item could have.
	 */
	private IntSize min = new IntSize();

	/**
	 * Gets the minimum size the measured item could have.
	 */
	public final IntSize getMin()
	{
		return min.copy();
	}

	private void setMin(IntSize value)
	{
		this.min = value.copy();
	}

	/**
	 * The maximum size the measured item could have.
	 */
	private IntSize max = new IntSize();

	/**
	 * Gets the maximum size the measured item could have.
	 */
	public final IntSize getMax()
	{
		return max.copy();
	}

	private void setMax(IntSize value)
	{
		this.max = value.copy();
	}

	/**
	 * Initializes a new instance of the {@link BoxMetrics}.
	 * <param name="extent">The image to measure.</param>
	 * <param name="max">The maximum size.</param>
	 * <param name="min">The minimum size.</param>
	 */
	public BoxMetrics(ImageWriter2 extent, IntSize max, IntSize min)
	{
		this.setExtent(extent);
		this.setMax(max.copy());
		this.setMin(min.copy());
	}
}
