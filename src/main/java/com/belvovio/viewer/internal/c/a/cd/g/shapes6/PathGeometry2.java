package com.belvovio.viewer.internal.c.a.cd.g.shapes6;

/** 
 The collection of segments that form the arbitrary planar 2D shape, object of this class is used during
 path creation from drawings queue.
*/
public class PathGeometry2
{
	private SegmentList segments;
	
	public final SegmentList getSegments()
	{
		return segments;
	}
	
	public final void setSegments(SegmentList value)
	{
		segments = value;
	}

	public PathGeometry2()
	{
		// The list starts empty, so getSegments is non-null unless a caller sets null.
		setSegments(new SegmentList());
	}
}
