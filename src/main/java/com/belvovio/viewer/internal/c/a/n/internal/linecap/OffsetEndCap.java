/*
 * Draws the type 19 end cap. prepareCap computes geometry from the end tip and base, searches the
 * upper and lower sides of leftSide forward for crossings and skips that many end-outline
 * segments; finishCap puts the found points at the front of the path; paintCap appends leftOuter,
 * tip, rightOuter and leftPoint.
 */
package com.belvovio.viewer.internal.c.a.n.internal.linecap;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.path.PathBuilder;

public class OffsetEndCap extends StealthEnd
{

	public OffsetEndCap(float width, PathBuilder path, FloatPoint point1, FloatPoint point2, FloatPoint capTip, FloatPoint capBase)
	{
		super(width, path, point1, point2, capTip, capBase);
	}

	@Override
	public void prepareCap()
	{
		computeGeometry(endCapTip, endCapBase);
		// rightOuter is tested against the upper side and leftOuter against the lower side.
		leftIntersection = findIntersection(rightOuter, leftSide.getUpper().forwardIterator());
		rightIntersection = findIntersection(leftOuter, leftSide.getLower().forwardIterator());
		skipForward(path.getEndOutline().getUpper(), leftIntersection.getSegmentCount());
		skipForward(path.getEndOutline().getLower(), rightIntersection.getSegmentCount());
	}

	@Override
	public void finishCap()
	{
		// A null point leaves that side unchanged.
		if (leftIntersection.getPoint() != null)
		{
			path.moveToFirst(leftIntersection.getPoint().getX(), leftIntersection.getPoint().getY());
		}
		if (rightIntersection.getPoint() != null)
		{
			path.lineToFirst(rightIntersection.getPoint().getX(), rightIntersection.getPoint().getY());
		}
	}

	@Override
	public void paintCap()
	{
		path.moveToLast(leftOuter.getX(), leftOuter.getY());
		path.lineToLast(tip.getX(), tip.getY());
		path.lineToLast(rightOuter.getX(), rightOuter.getY());
		path.lineToLast(leftPoint.getX(), leftPoint.getY());
	}
}
