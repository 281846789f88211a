/*
 * Represents one outline point. It stores both its absolute x and y and its offset from the
 * previous point, plus on-curve and end-of-contour flags. Only the marked flag can change, and
 * GlyphPathBuilder sets it on points it treats as a contour's first point.
 */
package com.belvovio.viewer.internal.font.table2;

public class ContourPoint
{
	private final int x;
	private final int y;
	private final int deltaX;
	private final int deltaY;
	private final boolean onCurve;
	private final boolean endOfContour;
	private boolean marked;

	/**
	 * The arguments take the offsets first and the absolute coordinates second.
	 */
	public ContourPoint(int deltaX, int deltaY, int x, int y, boolean onCurve, boolean endOfContour)
	{
		this.deltaX = deltaX;
		this.deltaY = deltaY;
		this.x = x;
		this.y = y;
		this.onCurve = onCurve;
		this.endOfContour = endOfContour;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public boolean isOnCurve()
	{
		return onCurve;
	}

	public boolean isEndOfContour()
	{
		return endOfContour;
	}

	public boolean isMarked()
	{
		return marked;
	}

	public void setMarked(boolean value)
	{
		marked = value;
	}
}
