/*
 * Type 20 end cap. prepareCap computes the triangle from the end tip and base, searches the upper
 * and lower sides of leftSide forward, and skips the end outline by the segment counts. finishCap
 * places the found points at the front of the path, and paintCap appends leftPoint, rightPoint and
 * tip.
 */
package com.belvovio.viewer.internal.c.a.n.internal.linecap;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.path.PathBuilder;

public class TriangleEndCap extends TriangleEnd
{

	public TriangleEndCap(float width, PathBuilder path, FloatPoint point1, FloatPoint point2, FloatPoint capTip, FloatPoint capBase)
	{
		super(width, path, point1, point2, capTip, capBase);
	}

	@Override
	public void prepareCap()
	{
		computeGeometry(endCapTip, endCapBase);
		leftIntersection = findIntersection(leftSide.getUpper().forwardIterator());
		rightIntersection = findIntersection(leftSide.getLower().forwardIterator());
		skipForward(path.getEndOutline().getUpper(), leftIntersection.getSegmentCount());
		skipForward(path.getEndOutline().getLower(), rightIntersection.getSegmentCount());
	}

	@Override
	public void finishCap()
	{
		// Reads the intersections that prepareCap assigns, so it must run after prepareCap.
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
		path.moveToLast(leftPoint.getX(), leftPoint.getY());
		path.lineToLast(rightPoint.getX(), rightPoint.getY());
		path.lineToLast(tip.getX(), tip.getY());
	}
}
