package com.belvovio.viewer.internal.c.a.cd.g.shapes6;

/** 
 Segment that consists of three parts (points) that describe multiarc line
*/
public class CubicSegment implements PathSegment
{
	private double x1;
	
	public final double getX1()
	{
		return x1;
	}
	
	private double y1;
	
	public final double getY1()
	{
		return y1;
	}
	
	private double x2;
	
	public final double getX2()
	{
		return x2;
	}
	
	private double y2;
	
	public final double getY2()
	{
		return y2;
	}
	
	private double x3;
	
	public final double getX3()
	{
		return x3;
	}
	
	private double y3;
	
	public final double getY3()
	{
		return y3;
	}
	
	/** 
	 Initializes new instance of the class
	*/
	public CubicSegment(double x1, double y1, double x2, double y2, double x3, double y3)
	{
		// PathOps.cubicTo passes all three points already transformed, and point 3 is where the
		// current point ends up.
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.x3 = x3;
		this.y3 = y3;
	}
}
