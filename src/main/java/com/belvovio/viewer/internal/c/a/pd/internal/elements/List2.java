/*
 * Group element with a size in points, plus integer indent, count, start and end, and spacing, all
 * stored unchecked. Its constructor turns on auto size. Once it is attached to a parent with a
 * positive width and height, it pushes its size, converted to pixels, into the nearest enclosing
 * viewport.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elements;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.PaintFactory;

public class List2 extends GroupContext
{
	private double width;

	public final double getWidth()
	{
		return width;
	}

	public final void setWidth(double value)
	{
		width = value;
	}

	private double height;

	public final double getHeight()
	{
		return height;
	}

	public final void setHeight(double value)
	{
		height = value;
	}

	private int indent;

	public final int getIndent()
	{
		return indent;
	}

	public final void setIndent(int value)
	{
		indent = value;
	}

	private int count;

	public final int getCount()
	{
		return count;
	}

	public final void setCount(int value)
	{
		count = value;
	}

	private int start;

	public final int getStart()
	{
		return start;
	}

	public final void setStart(int value)
	{
		start = value;
	}

	private int end;

	public final int getEnd()
	{
		return end;
	}

	public final void setEnd(int value)
	{
		end = value;
	}

	private double spacing;

	public final double getSpacing()
	{
		return spacing;
	}

	public final void setSpacing(double value)
	{
		spacing = value;
	}

	public List2()
	{
		setAutoSize( true );
	}

	/**
	 * Called by GroupContext after this list has been stored, so the parent chain is already set
	 * when findViewport runs.
	 */
	@Override
	public void onAttached()
	{
		// Both sizes must be positive. If either is zero or negative, the viewport keeps its
		// current pixel size.
		if (width > 0 && height > 0)
		{
			ViewportElement viewport = ObjectContext.findViewport( this );
			if (viewport == null)
			{
				// A list with no viewport anywhere above it is attached and left as it is.
				return;
			}
			// Points are converted to pixels separately for each axis, and the result overwrites
			// any pixel size the viewport already had.
			viewport.setPixelWidth( PaintFactory.pointsToPixels( width ) );
			viewport.setPixelHeight( PaintFactory.pointsToPixels( height ) );
		}
	}
}
