/*
 * A circle shape with a radius and a filled flag. Its bounds are built from its transform point
 * and a size of radius by radius, so radius 5 gives a 5 by 5 RenderState.
 */
package com.belvovio.viewer.internal.drawing.paths;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.drawing.engine.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.core.drawing.engine.util.Marker;

@Marker
public class CircleElement2 extends Shape2
{

	private boolean filled;
	/**
	 * Zero after the no-argument constructor, which also leaves filled false.
	 */
	private float radius;

	public CircleElement2(FloatPoint location, String text, float radius)
	{
		super(location, text);
		this.radius = radius;
	}

	public CircleElement2()
	{
	}
	
	@Override
	public void accept(NodeVisitor visitor)
	{
		if (isVisible())
		{
			visitor.visit(this);
		}
	}

	@Override
	public RectF getBounds()
	{
		float radius = this.radius;
		return new RectF(getTransform(), new RenderState(radius, radius));
	}

	public boolean isFilled()
	{
		return this.filled;
	}

	public void setFilled(boolean value)
	{
		this.filled = value;
	}

	public float getRadius()
	{
		return this.radius;
	}

	public void setRadius(float value)
	{
		this.radius = value;
	}
}
