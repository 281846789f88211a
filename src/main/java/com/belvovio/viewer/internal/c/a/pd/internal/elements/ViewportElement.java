/*
 * Group element with a pixel width and height plus x and y scale factors, all stored unchecked.
 * List2.onAttached writes its pixel size, and SubjectBlock.findViewportAt matches viewports by
 * pixelWidth. pixelHeight has a setter but no getter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elements;

public class ViewportElement extends GroupContext
{
	private int pixelWidth;

	public final int getPixelWidth()
	{
		return pixelWidth;
	}

	public final void setPixelWidth(int value)
	{
		pixelWidth = value;
	}

	private int pixelHeight;

	public final void setPixelHeight(int value)
	{
		pixelHeight = value;
	}

	private double scaleX;

	public final double getScaleX()
	{
		return scaleX;
	}

	public final void setScaleX(double value)
	{
		scaleX = value;
	}

	private double scaleY;

	public final double getScaleY()
	{
		return scaleY;
	}

	public final void setScaleY(double value)
	{
		scaleY = value;
	}
}
