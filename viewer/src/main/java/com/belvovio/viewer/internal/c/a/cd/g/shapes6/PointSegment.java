package com.belvovio.viewer.internal.c.a.cd.g.shapes6;

/** 
 Segment that actually represents polygon point of a figure's outline
*/
public class PointSegment implements PathSegment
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
	
	public PointSegment(double x, double y)
	{
		// Coordinates are set only here, because the class has no setters.
		this.x = x;
		this.y = y;
	}
	
	public final double getY()
	{
		return y;
	}
}
