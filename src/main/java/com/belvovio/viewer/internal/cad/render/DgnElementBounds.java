package com.belvovio.viewer.internal.cad.render;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnDrawingElementBase;
import com.belvovio.viewer.internal.cad.geometry.Vector4;

/**
 * Computes and stores the bounding box (min/max points) of all DGN elements in an image that are not deleted.
 *
 */
public class DgnElementBounds {

	/**
	 * The min point
	 */
    private final Vector4 minPoint;
	
	/**
	 * The max point
	 */
    private final Vector4 maxPoint;
	
	/**
	 * Constructor
	 */
	public DgnElementBounds(DgnImage image)
	{	 
		// An image with no elements gets a fixed box whose max point is (1, 1, 1).
		if (image.getElements().length == 0)
		{
			this.minPoint = new Vector4();
			this.maxPoint = new Vector4(1.0, 1.0, 1.0, 1.0);
			return;
		}
		
		// If every element is deleted, these start values stay, leaving an inverted box.
		this.minPoint = new Vector4(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, 1.0);
		this.maxPoint = new Vector4(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, 1.0);
		
		int index = 0;
		for (DgnDrawingElementBase element : image.getElements()) 
		{
			index++;
			
			// check if element is not deleted
			if (!element.getMetadata().isDeleted())
			{
				// Each axis is compared on its own, so the min and max points need not come from
				// the same element.
				Vector4 minPt = new Vector4(element.getMinPoint().getX(), element.getMinPoint().getY(), element.getMinPoint().getZ(), 1);
				Vector4 maxPt = new Vector4(element.getMaxPoint().getX(), element.getMaxPoint().getY(), element.getMaxPoint().getZ(), 1);
				
				// min point
				if (minPt.getX() < this.minPoint.getX()) 
				{
                    this.minPoint.setX(minPt.getX());
                }
				if (minPt.getY() < this.minPoint.getY()) 
				{
                    this.minPoint.setY(minPt.getY());
                }
				if (minPt.getZ() < this.minPoint.getZ()) 
				{
                    this.minPoint.setZ(minPt.getZ());
                }
				
				// max point
				if (maxPt.getX() > this.maxPoint.getX()) 
				{
                    this.maxPoint.setX(maxPt.getX());
                }
				if (maxPt.getY() > this.maxPoint.getY()) 
				{
                    this.maxPoint.setY(maxPt.getY());
                }
				if (maxPt.getZ() > this.maxPoint.getZ()) 
				{
                    this.maxPoint.setZ(maxPt.getZ());
                }
			}
		}
	}
	
	/**
	 * Gets the min point.
	*/
	public Vector4 getMinPoint()
	{
		// The stored vector is returned itself, so changing it changes these bounds.
		return this.minPoint; 
	}
	
	/**
	 * Gets the max point.
	*/
	public Vector4 getMaxPoint() 
	{
		return this.maxPoint;  
	}
}
