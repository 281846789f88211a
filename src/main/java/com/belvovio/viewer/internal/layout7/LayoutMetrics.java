/*
 * Holds a mutable generation counter plus a width and height, on top of MetricsBase.
 */
package com.belvovio.viewer.internal.layout7;

final class LayoutMetrics extends MetricsBase
{
	private int generation;

	/**
	 * Width and height start as NaN, so reads before any set see NaN, not zero. Test them with
	 * Double.isNaN, because NaN never compares equal.
	 */
	private double width = Double.NaN;
	private double height = Double.NaN;

	public LayoutMetrics(MetricsContext context)
	{
		super(context);
	}


	public final int getGeneration()
	{
		return this.generation;
	}
	public final void setGeneration(int value)
	{
		this.generation = value;
	}

	public final double getWidth()
	{
		return this.width;
	}
	public final void setWidth(double value)
	{
		this.width = value;
	}

	public final double getHeight()
	{
		return this.height;
	}
	public final void setHeight(double value)
	{
		this.height = value;
	}
}
