package com.belvovio.viewer.internal.c.a.cd.g.shapes6;

import com.belvovio.viewer.internal.core.imaging.vector.render.collections.CollectionBase;

/** 
 List of segments that represent outline of an arbitrary planar shape
*/
public class SegmentList extends CollectionBase
{
	/** 
	 Add new segment to the collection
	 
	 @param segment Instance of new &lt;see cref="PathSegment"/&gt;
	*/
	public final void addSegment(PathSegment segment)
	{
		getInnerList().addItem(segment);
	}
	/** 
	 Gets segment by index
	 
	 @param index Segment position
	 @return Segment
	*/
	
	public final PathSegment getSegment(int index)
	{
		// The cast throws ClassCastException if the inner list holds an item that is not a
		// PathSegment.
		return (PathSegment)getInnerList().get_Item(index);
	}

	/**
	 *	Get segment by index
	 *
	 * @param index Index
	*/
	@Override
	public Object get_Item(int index) {
		// This override sends untyped index reads through the PathSegment cast as well.
		return getSegment(index);
	}

}
