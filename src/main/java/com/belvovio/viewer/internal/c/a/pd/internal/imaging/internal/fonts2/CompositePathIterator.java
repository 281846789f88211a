/*
 * Walks the rectangles of a RectangleRegion one after another and feeds each rectangle's own path
 * iterator, with the given transform applied, through a single PathIterator using the non-zero
 * winding rule. index selects the rectangle and current holds its iterator; next replaces current
 * when it finishes, so segments come out in array order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

public final class CompositePathIterator implements PathIterator
{
	private RectangleRegion shape;
	private AffineTransform transform;
	private int index;
	private PathIterator current;

	public CompositePathIterator(RectangleRegion shape, AffineTransform transform)
	{
		this.shape = shape;
		this.transform = transform;
		// index is still 0 here; with no rectangles current stays unset and isDone reports true at
		// once.
		if (index < this.shape.rectangles.length)
		{
			this.current = this.shape.rectangles[index]
					.getPathIterator(this.transform);
		}
	}

	public int getWindingRule()
	{
		return PathIterator.WIND_NON_ZERO;
	}

	/**
	 * Done once index passes the array, or when the current iterator has finished and belongs to
	 * the last rectangle.
	 */
	public boolean isDone()
	{
		if (index >= shape.rectangles.length) return true;
		if (!current.isDone()) return false;
		if (index + 1 >= shape.rectangles.length) return true;
		else return false;
	}

	public void next()
	{
		if (index >= shape.rectangles.length) return;
		current.next();
		if (current.isDone())
		{
			index++;
			if (index < shape.rectangles.length)
			{
				current = shape.rectangles[index].getPathIterator(transform);
			}
		}
	}

	public int currentSegment(float[] coords)
	{
		return current.currentSegment(coords);
	}

	public int currentSegment(double[] coords)
	{
		return current.currentSegment(coords);
	}

}
