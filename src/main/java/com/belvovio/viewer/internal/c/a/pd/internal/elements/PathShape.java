/*
 * Shape built from an array of DoublePoint values and a byte array of path types. Both arrays are
 * kept and returned by reference, without copying or checks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elements;

import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.DoublePoint;

public class PathShape extends ShapeBase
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
