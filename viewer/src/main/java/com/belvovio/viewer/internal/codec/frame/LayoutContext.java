/*
 * Mutable record of four outer edge values (left, top, right, bottom), four inner edge values, an
 * int mode, and x and y offsets and spans, each with a getter and setter. ComponentData allocates
 * 32 slots of these per instance and exposes them through getSegments.
 */
package com.belvovio.viewer.internal.codec.frame;

public class LayoutContext
{
	private long left;
	private long top;
	private long right;
	private long bottom;
	/**
	 * Nothing here ties the inner edges to the outer ones, so any ordering or containment between
	 * them must be kept by callers.
	 */
	private long innerLeft;
	private long innerTop;
	private long innerRight;
	private long innerBottom;
	private int mode;
	private long offsetX;
	private long offsetY;
	private long spanX;
	private long spanY;

	public long getLeft()
	{
		return this.left;
	}

	public void setLeft(long value)
	{
		this.left = value;
	}

	public long getTop()
	{
		return this.top;
	}

	public void setTop(long value)
	{
		this.top = value;
	}

	public long getRight()
	{
		return this.right;
	}

	public void setRight(long value)
	{
		this.right = value;
	}

	public long getBottom()
	{
		return this.bottom;
	}

	public void setBottom(long value)
	{
		this.bottom = value;
	}

	public long getInnerLeft()
	{
		return this.innerLeft;
	}

	public void setInnerLeft(long value)
	{
		this.innerLeft = value;
	}

	public long getInnerTop()
	{
		return this.innerTop;
	}

	public void setInnerTop(long value)
	{
		this.innerTop = value;
	}

	public long getInnerRight()
	{
		return this.innerRight;
	}

	public void setInnerRight(long value)
	{
		this.innerRight = value;
	}

	public long getInnerBottom()
	{
		return this.innerBottom;
	}

	public void setInnerBottom(long value)
	{
		this.innerBottom = value;
	}

	public int getMode()
	{
		return this.mode;
	}

	public void setMode(int value)
	{
		this.mode = value;
	}

	public long getOffsetX()
	{
		return offsetX;
	}

	public void setOffsetX(long value)
	{
		this.offsetX = value;
	}

	public long getOffsetY()
	{
		return this.offsetY;
	}

	public void setOffsetY(long value)
	{
		this.offsetY = value;
	}

	public long getSpanX()
	{
		return this.spanX;
	}

	public void setSpanX(long value)
	{
		this.spanX = value;
	}

	public long getSpanY()
	{
		return this.spanY;
	}

	public void setSpanY(long value)
	{
		this.spanY = value;
	}
}
