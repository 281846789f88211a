/*
 * Draws the type 3 cap as a triangle. Its two corners sit beside the cap base, offset by a scaleTo
 * vector of half the stroke width, and its apex, center, lies half a width beyond the base, away
 * from the tip. The end flag picks which points are used and the drawing order. finishCap adds
 * nothing, so the path outline is not trimmed.
 */
package com.belvovio.viewer.internal.c.a.n.internal.linecap;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.path.PathBuilder;

public class ReversibleOffsetCap extends LineEndBase
{

	/**
	 * Written only by computeCorners and null before it, so paintCap before prepareCap throws
	 * NullPointerException.
	 */
	private FloatPoint leftBottom;

	private FloatPoint rightBottom;

	private FloatPoint center;

	/**
	 * The factory's end flag. True uses endCapTip and endCapBase; false uses capTip and capBase
	 * and then swapPoints.
	 */
	private boolean reversed;

	protected ReversibleOffsetCap(boolean end, float width, PathBuilder path, FloatPoint point1, FloatPoint point2, FloatPoint capTip, FloatPoint capBase)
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
			swapPoints(leftBottom, rightBottom);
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
			path.moveToLast(rightBottom.getX(), rightBottom.getY());
			path.lineToLast(center.getX(), center.getY());
			path.lineToLast(leftBottom.getX(), leftBottom.getY());
		}
		else
		{
			path.moveToLast(leftBottom.getX(), leftBottom.getY());
			path.lineToLast(center.getX(), center.getY());
			path.lineToLast(rightBottom.getX(), rightBottom.getY());
		}
	}

	private void computeCorners(FloatPoint capTip, FloatPoint capBase)
	{
		// Example with width 2, tip (0,0) and base (4,0): halfWidth 1, cos 1 and sin 0. baseVertex
		// is (5,0), one half width past the base away from the tip, and filetVertex steps back to
		// (4,0), the base itself.
		float halfWidth = 0.5f * width;
		float yDelta = Math.abs(capTip.getY() - capBase.getY());
		float xDelta = Math.abs(capTip.getX() - capBase.getX());
		float hypotenuse = (float) Math.sqrt(xDelta * xDelta + yDelta * yDelta);
		float sin = yDelta / hypotenuse;
		float cos = xDelta / hypotenuse;
		float sizeSin = halfWidth * sin;
		float sizeCos = halfWidth * cos;
		// Base and filet vertices
		FloatPoint baseVertex = new FloatPoint(
			(capTip.getX() < capBase.getX()) ? (capBase.getX() + sizeCos) : (capBase.getX() - sizeCos),
			(capTip.getY() < capBase.getY()) ? (capBase.getY() + sizeSin) : (capBase.getY() - sizeSin)
		);
		FloatPoint filetVertex = new FloatPoint(
			(capTip.getX() < capBase.getX()) ? (baseVertex.getX() - sizeCos) : (baseVertex.getX() + sizeCos),
			(capTip.getY() < capBase.getY()) ? (baseVertex.getY() - sizeSin) : (baseVertex.getY() + sizeSin)
		);
		// direction points from the base away from the tip: (1,0) in the example.
		FloatPoint direction = new FloatPoint((baseVertex.getX() - filetVertex.getX()), (baseVertex.getY() - filetVertex.getY()));
		// Lateral vertices
		FloatPoint offset = direction.getY() == 0.0f ?
			scaleTo(new FloatPoint(-direction.getY() / direction.getX(), 1), width * 0.5f) :
			scaleTo(new FloatPoint(1, -direction.getX() / direction.getY()), width * 0.5f);
		// If scaleTo gives (0,1), the example reaches the branch with positive x and non-positive
		// y, setting leftBottom (4,1) and rightBottom (4,-1).
		float offsetSin = Math.abs(offset.getX());
		float offsetCos = Math.abs(offset.getY());
		// Corners
		if (direction.getX() > 0.0f) // direction -> / /
		{
			if (direction.getY() > 0.0f) // direction -> /
			{
				leftBottom = new FloatPoint(filetVertex.getX() - offsetSin, filetVertex.getY() + offsetCos);
				rightBottom = new FloatPoint(filetVertex.getX() + offsetSin, filetVertex.getY() - offsetCos);
			}
			else // direction -> `
			{
				leftBottom = new FloatPoint(filetVertex.getX() + offsetSin, filetVertex.getY() + offsetCos);
				rightBottom = new FloatPoint(filetVertex.getX() - offsetSin, filetVertex.getY() - offsetCos);
			}
		}
		else // direction -> \ \
		{
			if (direction.getY() > 0.0f) // direction -> '
			{
				leftBottom = new FloatPoint(filetVertex.getX() - offsetSin, filetVertex.getY() - offsetCos);
				rightBottom = new FloatPoint(filetVertex.getX() + offsetSin, filetVertex.getY() + offsetCos);
			}
			else // direction -> ,
			{
				leftBottom = new FloatPoint(filetVertex.getX() + offsetSin, filetVertex.getY() - offsetCos);
				rightBottom = new FloatPoint(filetVertex.getX() - offsetSin, filetVertex.getY() + offsetCos);
			}
		}
		// The apex, (5,0) in the example, is painted between the two corners.
		center = new FloatPoint(baseVertex.getX(), baseVertex.getY());
	}
}
