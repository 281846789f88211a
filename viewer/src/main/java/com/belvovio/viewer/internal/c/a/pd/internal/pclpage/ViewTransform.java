/*
 * Holds a view's offset, rotation and x and y scale, starting at no offset, no rotation and unit
 * scale; clone gives the copy its own offset point.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclpage;

import java.awt.geom.Point2D;

public class ViewTransform
{
	private Point2D.Float offset;

	private int rotation;
	
	private float scaleX;
	
	private float scaleY;

	public ViewTransform()
	{
		offset = new Point2D.Float(0, 0);
		rotation = 0;
		scaleX = 1;
		scaleY = 1;
	}
	
	public Point2D.Float getOffset() 
	{
		// Returns the stored point itself, so changing its x or y changes this transform.
		return offset;
	}

	public void setOffset(Point2D.Float offset) 
	{
		this.offset = offset;
	}

	public int getRotation() 
	{
		return rotation;
	}

	public void setRotation(int rotation) 
	{
		this.rotation = rotation;
	}

	public float getScaleX() 
	{
		return scaleX;
	}

	public void setScaleX(float scaleX) 
	{
		this.scaleX = scaleX;
	}

	public float getScaleY() 
	{
		return scaleY;
	}

	public void setScaleY(float scaleY) 
	{
		this.scaleY = scaleY;
	}
	
	@Override
	public Object clone()
	{
	    ViewTransform viewTransform = new ViewTransform();
	    // A new point is made here so that moving the clone's offset does not move the original's.
	    viewTransform.offset = new Point2D.Float(offset.x, offset.y);
	    viewTransform.rotation = rotation;
	    viewTransform.scaleX = scaleX;
	    viewTransform.scaleY = scaleY;
	    return viewTransform;
	}
}
