package com.belvovio.viewer.internal.c.a.cd.g.shapes6;

/** 
 Segment that symbolizes end point of a figure's outline
*/
public class MoveSegment implements PathSegment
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
	
	public MoveSegment(double x, double y)
	{
		// closePath searches backward for the latest of these segments.
		this.x = x;
		this.y = y;
	}
	
	public final double getY()
	{
		return y;
	}
}
