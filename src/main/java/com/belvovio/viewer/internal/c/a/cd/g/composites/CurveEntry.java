package com.belvovio.viewer.internal.c.a.cd.g.composites;

import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IDrawable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IDrawableProperties;
import com.belvovio.viewer.internal.c.a.cd.g.entities.ContainerEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.TransformableEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.TransformedEntity;
import com.belvovio.viewer.internal.iges.drawables.impl.Text2;

/** 
 The curve entry.
*/
class CurveEntry implements ContainerEntity
{
	/** 
	 The origin.
	*/
	private Point3D origin = new Point3D();
	/** 
	 Length.
	*/
	private double length;
	/** 
	 The entity.
	*/
	private TransformableEntity owner;
	/** 
	 Высота.
	*/
	private double hight;
	/** 
	 The text.
	*/
	private String text;
	/** 
	 The width.
	*/
	private double width;
	
	/** 
	 Initializes a new instance of the {@link CurveEntry} class.
	 
	 @param owner
	 The owner.
	 @param text
	 The text.
	 @param origin
	 The origin.
	 @param hight
	 The hight.
	 @param length
	 The length.
	 @param width
	 The width.
	*/
	public CurveEntry(TransformableEntity owner, String text, Point3D origin, double hight, double length, double width)
	{
		super();
		this.text = text;
		origin.CloneTo(this.origin);
		this.hight = hight;
		this.length = length;
		this.width = width;
		this.owner = owner;
	}
	
	/** 
	 Converts to drawables.
	 
	 @param basicProperties
	 The basic properties.
	 @return The list {@link IDrawable}.
	*/
	@Override
	public final IDrawable[] toDrawables(IDrawableProperties basicProperties)
	{
		TransformedEntity transform = this.owner.getTransformation();
		Point3D curveOrigin = this.origin.Clone();
		double transformedHight = this.hight;
		if (transform != null)
		{
			transform.getOrigin().CloneTo(curveOrigin);
			transformedHight = transform.getScale();
		}
		return new IDrawable[] { new Text2(this.text, curveOrigin.Clone(), transformedHight, this.length, this.width, basicProperties) };
	}
}
