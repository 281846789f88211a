/*
 * Adds three array properties (segments, line widths and a dash array) to TransformedElement, and
 * passes its size argument straight to that class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing2;

public abstract class GraphicsStateBase extends TransformedElement
{
	protected GraphicsStateBase(int size)
	{
		super(size);
	}

	private GradientStop2[] segments;

	public GradientStop2[] getSegments()
	{
		return this.segments;
	}

	/**
	 * Stores the given array reference as is; null is accepted, and later changes to the array
	 * show through the getter.
	 */
	public void setSegments(GradientStop2[] value)
	{
		this.segments = value;
	}

	private float[] lineWidths;

	public float[] getLineWidths()
	{
		return lineWidths;
	}

	public void setLineWidths(float[] value)
	{
		lineWidths = value;
	}

	private float[] dashArray;

	public float[] getDashArray()
	{
		return dashArray;
	}

	public void setDashArray(float[] value)
	{
		dashArray = value;
	}
}
