/*
 * Places an image's raw byte data at a location with given bounds in the drawing tree, and
 * dispatches to a visitor's visitBitmap.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing4;

import com.belvovio.viewer.internal.pdf.internal.converter.AnnotationVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

public class ImageItem extends Node2
{
    private PointF2 location;

    private RectangleF2 bounds;

    private byte[] data;

    public ImageItem(PointF2 location, RectangleF2 bounds, byte[] data)
    {
    	super();
        this.location = location;
        this.bounds = bounds;
        this.data = data;
    }
    
    public PointF2 getLocation() {
        return location;
    }
    
    public void setLocation(PointF2 loc){
    	this.location = loc;
    }

    public RectangleF2 getBounds()
    {
        return this.bounds;
    }

    /**
     * Takes the position from location and only the width and height from bounds. For example,
     * location (10, 20) with bounds (0, 0, 50, 30) gives (10, 20, 50, 30); a null location throws.
     */
    public RectangleF2 getScaledBounds()
    {
        return new RectangleF2(this.location.x, this.location.y, this.bounds.getWidth(), this.bounds.getHeight());
    }

    public byte[] getData()
    {
        return this.data;
    }

	@Override
	public void accept(AnnotationVisitor visitor)
	{
        visitor.visitBitmap(this);
    }

	@Override
	public Node2 deepClone(RuntimeType evaluationContext)
	{
		return this;
	}
}
