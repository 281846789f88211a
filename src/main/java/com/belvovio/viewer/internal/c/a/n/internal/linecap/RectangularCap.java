/*
 * Shared geometry for the type 17 caps. computeCorners builds a rectangle 1.5 times the stroke
 * width long along the tip–base axis, centred on the cap base, with sides offset by a scaleTo
 * vector of half that size. buildOutline then tests the leftTop–leftBottom edge against a path
 * side, and subclasses keep the results in leftOutline and rightOutline.
 */
package com.belvovio.viewer.internal.c.a.n.internal.linecap;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.path.PathBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.path.PathItem;

import java.util.Iterator;

public abstract class RectangularCap extends LineEndBase
{

	protected FloatPoint leftTop;

	protected FloatPoint rightTop;

	protected FloatPoint leftBottom;

	protected FloatPoint rightBottom;

	/**
	 * Default to null until a subclass's prepareCap assigns them.
	 */
	protected Intersection leftOutline;

	protected Intersection rightOutline;

	protected RectangularCap(float width, PathBuilder path, FloatPoint point1, FloatPoint point2, FloatPoint point3, FloatPoint point4)
	{
		super(width, path, point1, point2, point3, point4);
	}

	protected void computeCorners(FloatPoint capTip, FloatPoint capBase)
	{
		// Example with width 2, tip (0,0) and base (4,0): rectangleWidth is 3, hypotenuse 4, sin 0
		// and cos 1. That gives sizeCos 1.5, baseVertex (2.5,0), filletVertex (5.5,0) and
		// directional (1.5,0).
		final float rectangleWidth = 1.5f * width;
		float yDelta = Math.abs(capTip.getY() - capBase.getY());
		float xDelta = Math.abs(capTip.getX() - capBase.getX());
		float hypotenuse = (float) Math.sqrt(xDelta * xDelta + yDelta * yDelta);
		// Coincident tip and base make the hypotenuse 0, so sin, cos and every corner become NaN.
		float sin = yDelta / hypotenuse;
		float cos = xDelta / hypotenuse;
		float sizeSin = 0.5f * rectangleWidth * sin;
		float sizeCos = 0.5f * rectangleWidth * cos;
		// baseVertex sits half the rectangle length from capBase toward the tip, and filletVertex
		// sits the same distance away from it.
		FloatPoint baseVertex = new FloatPoint(
			(capTip.getX() < capBase.getX()) ? (capBase.getX() - sizeCos) : (capBase.getX() + sizeCos),
			(capTip.getY() < capBase.getY()) ? (capBase.getY() - sizeSin) : (capBase.getY() + sizeSin)
		);
		FloatPoint filletVertex = new FloatPoint(
			(capTip.getX() < capBase.getX()) ? (capBase.getX() + sizeCos) : (capBase.getX() - sizeCos),
			(capTip.getY() < capBase.getY()) ? (capBase.getY() + sizeSin) : (capBase.getY() - sizeSin)
		);
		FloatPoint directional = new FloatPoint(capBase.getX() - baseVertex.getX(), capBase.getY() - baseVertex.getY());
		// Lateral offset, perpendicular to the direction
		FloatPoint offset = directional.getY() == 0 ?
			scaleTo(new FloatPoint(-directional.getY() / directional.getX(), 1), 0.5f * rectangleWidth) :
			scaleTo(new FloatPoint(1, -directional.getX() / directional.getY()), 0.5f * rectangleWidth);
		// Only magnitudes are kept; the branches below restore signs from the quadrant of
		// directional.
		float offsetSin = Math.abs(offset.getX());
		float offsetCos = Math.abs(offset.getY());
		// Corners
		if (directional.getX() > 0)
		{
			if (directional.getY() > 0)
			{
				leftTop = new FloatPoint(baseVertex.getX() - offsetSin, baseVertex.getY() + offsetCos);
				rightTop = new FloatPoint(filletVertex.getX() - offsetSin, filletVertex.getY() + offsetCos);
				leftBottom = new FloatPoint(baseVertex.getX() + offsetSin, baseVertex.getY() - offsetCos);
				rightBottom = new FloatPoint(filletVertex.getX() + offsetSin, filletVertex.getY() - offsetCos);
			}
			else
			{
				// The example lands here. If scaleTo gives (0,1.5), leftTop is (2.5,1.5), rightTop
				// (5.5,1.5), leftBottom (2.5,-1.5) and rightBottom (5.5,-1.5).
				leftTop = new FloatPoint(baseVertex.getX() + offsetSin, baseVertex.getY() + offsetCos);
				rightTop = new FloatPoint(filletVertex.getX() + offsetSin, filletVertex.getY() + offsetCos);
				leftBottom = new FloatPoint(baseVertex.getX() - offsetSin, baseVertex.getY() - offsetCos);
				rightBottom = new FloatPoint(filletVertex.getX() - offsetSin, filletVertex.getY() - offsetCos);
			}
		}
		else
		{
			if (directional.getY() > 0)
			{
				leftTop = new FloatPoint(baseVertex.getX() - offsetSin, baseVertex.getY() - offsetCos);
				rightTop = new FloatPoint(filletVertex.getX() - offsetSin, filletVertex.getY() - offsetCos);
				leftBottom = new FloatPoint(baseVertex.getX() + offsetSin, baseVertex.getY() + offsetCos);
				rightBottom = new FloatPoint(filletVertex.getX() + offsetSin, filletVertex.getY() + offsetCos);
			}
			else
			{
				leftTop = new FloatPoint(baseVertex.getX() + offsetSin, baseVertex.getY() - offsetCos);
				rightTop = new FloatPoint(filletVertex.getX() + offsetSin, filletVertex.getY() - offsetCos);
				leftBottom = new FloatPoint(baseVertex.getX() - offsetSin, baseVertex.getY() + offsetCos);
				rightBottom = new FloatPoint(filletVertex.getX() - offsetSin, filletVertex.getY() + offsetCos);
			}
		}
	}

	/**
	 * Reads leftTop and leftBottom, so computeCorners must run first.
	 */
	protected Intersection buildOutline(Iterator<PathItem> iterator)
	{
		return findIntersection(leftTop, leftBottom, iterator);
	}
}
