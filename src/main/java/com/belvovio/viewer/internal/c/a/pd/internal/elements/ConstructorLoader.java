/*
 * Shape defined by an array of DoublePoint values and a byte array of path types. Both arrays are
 * stored and returned by reference, so a caller who edits an array changes this shape.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elements;

import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.DoublePoint;

public class ConstructorLoader extends ShapeBase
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

	private byte[] pathTypes;

	public final byte[] getPathTypes()
	{
		return pathTypes;
	}

	public final void setPathTypes(byte[] value)
	{
		pathTypes = value;
	}
}
