package com.belvovio.viewer.internal.c.a.cd.g.geometry4;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/** 
 Pair of double-typed coordinates (X, Y-axis) permenantly associated with object
*/
public class DoublePoint
{
	/** 
	 Minimum value
	*/
	public static DoublePoint MIN_VALUE = new DoublePoint(-Double.MAX_VALUE, -Double.MAX_VALUE);
	/** 
	 The X coordinate
	*/
	private double x;
	
	public final double getX()
	{
		return x;
	}
	
	public final void setX(double value)
	{
		x = value;
	}
	/** 
	 The Y coordinate
	*/
	private double y;
	
	public final double getY()
	{
		return y;
	}
	
	public final void setY(double value)
	{
		y = value;
	}
	
	/** 
	 Initialize new instance of DoublePoint class.
	 
	 @param a X-coordinate of the point.
	 @param b Y-coordinate of the point.
	*/
	public DoublePoint(double a, double b)
	{
		setX(a);
		setY(b);
	}
	
	/** 
	 Checks two DoublePoint instances for equality. Two instances are are equal, if their coordinates are equal.
	 
	 @param obj The second instance to compare.
	 @return Returns a boolean value indicating whether two instances are equal.
	*/
	@Override
	public boolean equals(Object obj)
	{
		// A null argument or one of another type yields null here.
		DoublePoint p = TypeHelper.asType(obj, DoublePoint.class);
		if (p != null)
		{
			// Coordinates are compared with ==, so a point with a NaN coordinate is unequal even
			// to itself, while 0.0 and -0.0 count as equal.
			return p.getX() == getX() && p.getY() == getY();
		}
		else
		{
			// An argument that is not a DoublePoint falls back to identity comparison, which is
			// false for null.
			return super.equals(obj);
		}
	}
	
	@Override
	public int hashCode()
	{
		// The hash is built from the two coordinates formatted as text and joined by an
		// underscore. Points that are equal hash alike only when their values format the same.
		return Strings.format("{0}_{1}", new Object[]{getX(), getY()}).hashCode();
	}
}
