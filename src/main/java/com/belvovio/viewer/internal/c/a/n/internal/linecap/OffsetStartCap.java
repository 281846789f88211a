/*
 * Draws the type 19 start cap. After computing geometry from capTip and capBase it calls
 * swapPoints on the outer points, searches rightSide with reverse iterators and skips the start
 * outline backward. finishCap appends the found points with lineToLast and lineToReverse; paintCap
 * traces rightOuter, tip, leftOuter and leftPoint.
 */
package com.belvovio.viewer.internal.c.a.n.internal.linecap;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.path.PathBuilder;

public class OffsetStartCap extends StealthEnd
{

	public OffsetStartCap(float width, PathBuilder path, FloatPoint point1, FloatPoint point2, FloatPoint capTip, FloatPoint capBase)
	{
		super(width, path, point1, point2, capTip, capBase);
	}

	@Override
	public void prepareCap()
	{
		computeGeometry(capTip, capBase);
		// swapPoints runs before both findIntersection calls, so both searches see its effect.
		swapPoints(rightOuter, leftOuter);
		leftIntersection = findIntersection(rightOuter, rightSide.getUpper().reverseIterator());
		rightIntersection = findIntersection(leftOuter, rightSide.getLower().reverseIterator());
		skipBackward(path.getStartOutline().getUpper(), leftIntersection.getSegmentCount());
		skipBackward(path.getStartOutline().getLower(), rightIntersection.getSegmentCount());
	}

	@Override
	public void finishCap()
	{
		// Each side adds a point only when its search returned one.
		if (leftIntersection.getPoint() != null)
		{
			path.lineToLast(leftIntersection.getPoint().getX(), leftIntersection.getPoint().getY());
		}
		if (rightIntersection.getPoint() != null)
		{
			path.lineToReverse(rightIntersection.getPoint().getX(), rightIntersection.getPoint().getY());
		}
	}

	@Override
	public void paintCap()
	{
		path.moveToLast(rightOuter.getX(), rightOuter.getY());
		path.lineToLast(tip.getX(), tip.getY());
		path.lineToLast(leftOuter.getX(), leftOuter.getY());
		path.lineToLast(leftPoint.getX(), leftPoint.getY());
	}
}
