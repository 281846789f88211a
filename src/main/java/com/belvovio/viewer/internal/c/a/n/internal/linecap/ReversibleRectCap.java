/*
 * Draws the type 1 cap as four corners that reach half the stroke width to each side of the cap
 * base along the tip–base axis and are offset sideways by a scaleTo vector of half the width.
 * prepareCap computes the corners from the end or start points chosen by the end flag, and
 * paintCap traces them. finishCap adds nothing, so the path outline is not trimmed.
 */
package com.belvovio.viewer.internal.c.a.n.internal.linecap;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.path.PathBuilder;

public class ReversibleRectCap extends LineEndBase
{

	/**
	 * Set only by computeCorners, so paintCap before prepareCap throws NullPointerException.
	 */
	protected FloatPoint leftTop;

	protected FloatPoint rightTop;

	protected FloatPoint leftBottom;

	protected FloatPoint rightBottom;

	/**
	 * The factory's end flag. When false, computeCorners uses capTip and capBase and the top and
	 * bottom pairs pass through swapPoints.
	 */
	private boolean reversed;

	public ReversibleRectCap(boolean end, float width, PathBuilder path, FloatPoint point1, FloatPoint point2, FloatPoint capTip, FloatPoint capBase)
	{
		super(width, path, point1, point2, capTip, capBase);
		this.reversed = end;
	}

	@Override
	public void prepareCap()
	{
		if (reversed)
		{
			computeCorners(endCapTip, endCapBase);
		}
		else
		{
			computeCorners(capTip, capBase);
			swapPoints(leftTop, leftBottom);
			swapPoints(rightTop, rightBottom);
		}
	}

	@Override
	public void finishCap()
	{
	}

	@Override
	public void paintCap()
	{
		if (reversed)
		{
			path.moveToLast(leftBottom.getX(), leftBottom.getY());
			path.lineToLast(rightBottom.getX(), rightBottom.getY());
			path.lineToLast(rightTop.getX(), rightTop.getY());
			path.lineToLast(leftTop.getX(), leftTop.getY());
		}
		else
		{
			path.moveToLast(leftTop.getX(), leftTop.getY());
			path.lineToLast(rightTop.getX(), rightTop.getY());
			path.lineToLast(rightBottom.getX(), rightBottom.getY());
			path.lineToLast(leftBottom.getX(), leftBottom.getY());
		}
	}

	protected void computeCorners(FloatPoint capTip, FloatPoint capBase)
	{
		// Example with width 2, tip (4,0) and base (0,0): halfWidth 1, cos 1 and sin 0. tip.x is
		// not below base.x, so baseVertex is (1,0), toward the tip, and filetVertex is (-1,0),
		// away from it.
		float halfWidth = width * 0.5f;
		float yDelta = Math.abs(capTip.getY() - capBase.getY());
		float xDelta = Math.abs(capTip.getX() - capBase.getX());
		float hypotenuse = (float) Math.sqrt(xDelta * xDelta + yDelta * yDelta);
		// Coincident tip and base make the hypotenuse 0, so sin and cos become NaN.
		float sin = yDelta / hypotenuse;
		float cos = xDelta / hypotenuse;
		float sizeSin = halfWidth * sin;
		float sizeCos = halfWidth * cos;
		// Base and filet vertices
		FloatPoint baseVertex = new FloatPoint(
			(capTip.getX() < capBase.getX()) ? (capBase.getX() - sizeCos) : (capBase.getX() + sizeCos),
			(capTip.getY() < capBase.getY()) ? (capBase.getY() - sizeSin) : (capBase.getY() + sizeSin)
		);
		FloatPoint filetVertex = new FloatPoint(
			(capTip.getX() < capBase.getX()) ? (capBase.getX() + sizeCos) : (capBase.getX() - sizeCos),
			(capTip.getY() < capBase.getY()) ? (capBase.getY() + sizeSin) : (capBase.getY() - sizeSin)
		);
		// Runs from baseVertex back to the base, away from the tip: (-1,0) in the example.
		FloatPoint direction = new FloatPoint((capBase.getX() - baseVertex.getX()), (capBase.getY() - baseVertex.getY()));
		// Lateral vertices
		FloatPoint offset = direction.getY() == 0 ?
			scaleTo(new FloatPoint(-direction.getY() / direction.getX(), 1), width * 0.5f) :
			scaleTo(new FloatPoint(1, -direction.getX() / direction.getY()), width * 0.5f);
		// Only magnitudes are kept. The branches pick signs from the quadrant of direction, and a
		// zero component falls into an else branch.
		float offsetSin = Math.abs(offset.getX());
		float offsetCos = Math.abs(offset.getY());
		// Corners
		if (direction.getX() > 0) // direction -> / /
		{
			if (direction.getY() > 0) // direction -> /
			{
				leftTop = new FloatPoint(baseVertex.getX() - offsetSin, baseVertex.getY() + offsetCos);
				rightTop = new FloatPoint(filetVertex.getX() - offsetSin, filetVertex.getY() + offsetCos);
				leftBottom = new FloatPoint(baseVertex.getX() + offsetSin, baseVertex.getY() - offsetCos);
				rightBottom = new FloatPoint(filetVertex.getX() + offsetSin, filetVertex.getY() - offsetCos);
			}
			else // direction -> `
			{
				leftTop = new FloatPoint(baseVertex.getX() + offsetSin, baseVertex.getY() + offsetCos);
				rightTop = new FloatPoint(filetVertex.getX() + offsetSin, filetVertex.getY() + offsetCos);
				leftBottom = new FloatPoint(baseVertex.getX() - offsetSin, baseVertex.getY() - offsetCos);
				rightBottom = new FloatPoint(filetVertex.getX() - offsetSin, filetVertex.getY() - offsetCos);
			}
		}
		else // direction -> \ \
		{
			if (direction.getY() > 0) // direction -> '
			{
				leftTop = new FloatPoint(baseVertex.getX() - offsetSin, baseVertex.getY() - offsetCos);
				rightTop = new FloatPoint(filetVertex.getX() - offsetSin, filetVertex.getY() - offsetCos);
				leftBottom = new FloatPoint(baseVertex.getX() + offsetSin, baseVertex.getY() + offsetCos);
				rightBottom = new FloatPoint(filetVertex.getX() + offsetSin, filetVertex.getY() + offsetCos);
			}
			else // direction -> ,
			{
				// The example lands here. If scaleTo gives (0,1), leftTop is (1,-1), rightTop
				// (-1,-1), leftBottom (1,1) and rightBottom (-1,1).
				leftTop = new FloatPoint(baseVertex.getX() + offsetSin, baseVertex.getY() - offsetCos);
				rightTop = new FloatPoint(filetVertex.getX() + offsetSin, filetVertex.getY() - offsetCos);
				leftBottom = new FloatPoint(baseVertex.getX() - offsetSin, baseVertex.getY() + offsetCos);
				rightBottom = new FloatPoint(filetVertex.getX() - offsetSin, filetVertex.getY() + offsetCos);
			}
		}
	}
}
