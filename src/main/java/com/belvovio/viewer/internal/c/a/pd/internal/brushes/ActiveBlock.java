/*
 * Gradient brush that adds a replaceable color blend to what GradientBrushBase provides. Each
 * constructor only forwards its float points, integer points, wrap mode or path to the matching
 * base constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.brushes;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorBlend2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute()
public final class ActiveBlock extends GradientBrushBase
{
	public final ColorBlend2 getColorBlend()
	{
		return this.colorBlend;
	}

	public final void setColorBlend(ColorBlend2 value)
	{
		// A null blend is rejected here, before the field changes, so a failed call leaves the
		// previous blend in place.
		ObjectType.checkNotNull( value, "value" );
		this.colorBlend = value;
	}

	/**
	 * Starts with whatever ObjectType.createDefault yields, so getColorBlend can be called before
	 * any setter runs.
	 */
	private ColorBlend2 colorBlend = ObjectType.createDefault();

	public ActiveBlock(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2[] points)
	{
		super( points );
	}

	public ActiveBlock(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2[] points, int wrapMode)
	{
		super( points, wrapMode );
	}

	public ActiveBlock(Point2[] points)
	{
		super( points );
	}

	public ActiveBlock(Point2[] points, int wrapMode)
	{
		super( points, wrapMode );
	}

	public ActiveBlock(GraphicsPath path)
	{
		super( path );
	}
}
