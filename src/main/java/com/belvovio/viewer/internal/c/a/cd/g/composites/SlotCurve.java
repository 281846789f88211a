package com.belvovio.viewer.internal.c.a.cd.g.composites;

import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IDrawable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IDrawableProperties;
import com.belvovio.viewer.internal.c.a.cd.core.bezier.PointMath;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.iges.drawables.impl.PolyLine;

/** 
 The class of slot curve presentation.
*/
public class SlotCurve extends RoundedCurveBase
{
	/** 
	 Initializes a new instance of the {@link SlotCurve} class.
	*/
	public SlotCurve()
	{
		super();
	}
	
	/** 
	 Gets the radius of the arc.
	 
	 @return The radius.
	*/
	@Override
	protected double getArcRadius()
	{
		return this.width;
	}
	
	/** 
	 Gets the spans.
	 
	 @return The spans.
	*/
	@Override
	protected double[] getSpans()
	{
		return new double[0];
	}
	
	/** 
	 Creates the drawables.
	 
	 @param points
	 The points.
	 @param basicProperties
	 The basic properties.
	 @return The list of {@link IDrawable}.
	*/
	@Override
	protected IDrawable[] createDrawables(Point3D[] points, IDrawableProperties basicProperties)
	{
		Point3D start = points[0].Clone();
		Point3D end = points[1].Clone();
		double angle = PointMath.angleBetween(start.Clone(), end.Clone());
		double cornerLx = start.X + this.length * MathOps.cos(angle) + this.width * MathOps.sin(angle + Math.PI) / 2;
		double cornerRx = start.X + this.length * MathOps.cos(angle) - this.width * MathOps.sin(angle + Math.PI) / 2;
		double cornerLy = start.Y + this.length * MathOps.sin(angle) + this.width * MathOps.cos(angle) / 2;
		double cornerRy = start.Y + this.length * MathOps.sin(angle) - this.width * MathOps.cos(angle) / 2;
		
		Point3D cornerLeft = new Point3D(cornerLx, cornerLy, start.Z);
		Point3D cornerRight = new Point3D(cornerRx, cornerRy, start.Z);
		Point3D[] points2 = new Point3D[]{start, cornerLeft, cornerRight, start};
		PolyLine result = new PolyLine(basicProperties, points2);
		return new IDrawable[] { result };
	}
}
