/*
 * Draws the type 17 end cap. prepareCap computes corners from the end tip and base, searches the
 * upper and lower sides of leftSide forward, and skips the matching number of end-outline
 * segments. finishCap puts the found points at the front of the path, and paintCap appends the
 * rectangle from leftBottom round to leftTop.
 */
package com.belvovio.viewer.internal.c.a.n.internal.linecap;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.path.PathBuilder;

/**
 * Rectangular end
 */
public class RectangularEndCap extends RectangularCap
{

	public RectangularEndCap(float width, PathBuilder path, FloatPoint point1, FloatPoint point2, FloatPoint capTip, FloatPoint capBase)
	{
		super(width, path, point1, point2, capTip, capBase);
	}

	@Override
	public void prepareCap()
	{
		computeCorners(endCapTip, endCapBase);
		leftOutline = buildOutline(leftSide.getUpper().forwardIterator());
		rightOutline = buildOutline(leftSide.getLower().forwardIterator());
		skipForward(path.getEndOutline().getUpper(), leftOutline.getSegmentCount());
		skipForward(path.getEndOutline().getLower(), rightOutline.getSegmentCount());
	}

	@Override
	public void finishCap()
	{
		// The outline fields start null, so calling this before prepareCap throws
		// NullPointerException.
		if (leftOutline.getPoint() != null)
			path.moveToFirst(leftOutline.getPoint().getX(), leftOutline.getPoint().getY());
		if (rightOutline.getPoint() != null)
			path.lineToFirst(rightOutline.getPoint().getX(), rightOutline.getPoint().getY());
	}

	@Override
	public void paintCap()
	{
		path.moveToLast(leftBottom.getX(), leftBottom.getY());
		path.lineToLast(rightBottom.getX(), rightBottom.getY());
		path.lineToLast(rightTop.getX(), rightTop.getY());
		path.lineToLast(leftTop.getX(), leftTop.getY());
	}
}
