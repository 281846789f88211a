/*
 * One outline point holding its absolute position and its delta from the previous point, plus
 * on-curve and end-of-contour flags. marked is the only mutable field.
 */
package com.belvovio.viewer.internal.c.a.n.internal.font;

public class GlyphPoint
{
	private final int x;
	private final int y;
	private final int ctrlX;
	private final int ctrlY;
	private final boolean onCurve;
	private final boolean endOfContour;
	private boolean marked;

	/**
	 * The deltas come first and the absolute position second, in the order Contour.addPoint passes
	 * them.
	 */
	public GlyphPoint(int ctrlX, int ctrlY, int x, int y, boolean onCurve, boolean endOfContour)
	{
		this.ctrlX = ctrlX;
		this.ctrlY = ctrlY;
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

	public void setMarked(boolean marked)
	{
		this.marked = marked;
	}
}
