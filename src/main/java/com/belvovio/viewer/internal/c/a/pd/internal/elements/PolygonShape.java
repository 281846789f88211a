/*
 * Polygon shape made of an array of DoublePoint vertices, an int array of indices and a closed
 * flag. The arrays are stored and returned by reference, and nothing checks that the indices fall
 * inside the point array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elements;

import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.DoublePoint;

public class PolygonShape extends ShapeBase
{
	private DoublePoint[] points;

	public final DoublePoint[] getPoints()
	{
		return points;
	}

	public final void setPoints(DoublePoint[] value)
	{
		points = value;
	}

	private int[] indices;

	public final int[] getIndices()
	{
		return indices;
	}

	public final void setIndices(int[] value)
	{
		indices = value;
	}

	private boolean closed;

	public final boolean isClosed()
	{
		return closed;
	}

	public final void setClosed(boolean value)
	{
		closed = value;
	}
}
