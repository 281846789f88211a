/*
 * Base for drawable shapes. It adds a width and height, a clip id and a bounds rectangle in pixels
 * to ObjectContext. The width and height accessors can be overridden by subclasses.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elements;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;

public abstract class ShapeBase extends ObjectContext
{
	private double width;

	public double getWidth()
	{
		return width;
	}

	public void setWidth(double value)
	{
		width = value;
	}

	private double height;

	public double getHeight()
	{
		return height;
	}

	public void setHeight(double value)
	{
		height = value;
	}

	/**
	 * One rectangle instance lives as long as the shape. The getter returns that live object, so a
	 * caller that mutates it changes the shape's bounds directly.
	 */
	private final RectangleF2 boundsInPixels = new RectangleF2();

	public RectangleF2 getBoundsInPixels()
	{
		return boundsInPixels;
	}

	public void setBoundsInPixels(RectangleF2 value)
	{
		// Copies the values into the existing rectangle rather than keeping the argument, so later
		// edits to the caller's rectangle have no effect here. A null argument fails.
		value.CloneTo( boundsInPixels );
	}

	private short clipId;

	public final short getClipId()
	{
		return clipId;
	}

	public final void setClipId(short value)
	{
		clipId = value;
	}
}
