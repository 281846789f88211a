/*
 * Walks a RegionShape's rectangles as a single path. It chains each rectangle's own path iterator
 * in order and creates the next one only when the previous is exhausted. The fields index and
 * current hold that position.
 */
package com.belvovio.viewer.internal.drawing11;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

public final class RegionPathIterator implements PathIterator
{
	private RegionShape shape;
	private AffineTransform transform;
	private int index;
	private PathIterator current;

	public RegionPathIterator(RegionShape shape, AffineTransform transform)
	{
		this.shape = shape;
		this.transform = transform;
		// An empty region array leaves current null, and isDone then reports true before current
		// is ever used.
		if (index < this.shape.regions.length)
			current = this.shape.regions[index].getPathIterator(this.transform);
	}

	public int getWindingRule()
	{
		return WIND_NON_ZERO;
	}

	public boolean isDone()
	{
		if (index >= shape.regions.length)
			return true;
		else if (!current.isDone())
			return false;
		else if (index + 1 >= shape.regions.length)
			return true;
		return false;
	}

	public void next()
	{
		if (index >= shape.regions.length)
			return;

		// Advancing past the last segment of one rectangle moves straight to the first segment of
		// the next rectangle.
		current.next();
		if (current.isDone())
		{
			index++;
			if (index < shape.regions.length)
				current = shape.regions[index].getPathIterator(transform);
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
