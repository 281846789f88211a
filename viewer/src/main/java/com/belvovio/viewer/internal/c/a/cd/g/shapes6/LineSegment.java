package com.belvovio.viewer.internal.c.a.cd.g.shapes6;

/** 
 Segment that presents line between figure's consecutive points
*/
public class LineSegment implements PathSegment
{
	private double x;
	
	public final double getX()
	{
		return x;
	}
	
	private double y;
	/** 
	 Initializes new instance of the class
	*/
	
	public LineSegment(double x, double y)
	{
		// PathOps stores only the transformed end point here.
		this.x = x;
		this.y = y;
	}
	
	public final double getY()
	{
		return y;
	}
}
