package com.belvovio.viewer.internal.c.a.cd.g.shapes6;

import com.belvovio.viewer.internal.core.imaging.vector.render.collections.CollectionBase;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.MutablePoint;

/** 
 List of shapes (planar arbitrary figures)
*/
public class ShapeList extends CollectionBase
{
	/** 
	 Add new shape to the collection
	 
	 @param shape Instance of &lt;see cref="MutablePoint"/&gt; struct to add
	*/
	public final void addShape(MutablePoint shape)
	{
		getInnerList().addItem(shape);
	}
	/** 
	 Gets shape instance by index
	 
	 @param index Position
	 @return Structure that presents shape
	*/
	
	public final MutablePoint getShape(int index)
	{
		// The cast throws ClassCastException if the inner list holds an item that is not a
		// MutablePoint.
		return (MutablePoint)getInnerList().get_Item(index);
	}
	
    /**
     *	Get shape by index
     *
     * @param index Index
    */
    @Override
    public Object get_Item(int index) {
        // This override sends untyped index reads through the MutablePoint cast as well.
        return getShape(index);
    }

}
