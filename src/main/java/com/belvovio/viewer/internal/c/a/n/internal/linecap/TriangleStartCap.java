/*
 * Type 20 start cap. After computing the triangle from capTip and capBase it calls swapPoints on
 * leftPoint and rightPoint, searches rightSide with reverse iterators and skips the start outline
 * backward. finishCap appends the found points with lineToLast and lineToReverse, and paintCap
 * traces leftPoint, tip and rightPoint.
 */
package com.belvovio.viewer.internal.c.a.n.internal.linecap;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.path.PathBuilder;

public class TriangleStartCap extends TriangleEnd
{

	public TriangleStartCap(float width, PathBuilder path, FloatPoint point1, FloatPoint point2, FloatPoint capTip, FloatPoint capBase)
	{
		super(width, path, point1, point2, capTip, capBase);
	}

	@Override
	public void prepareCap()
	{
		computeGeometry(capTip, capBase);
		swapPoints(leftPoint, rightPoint);
		leftIntersection = findIntersection(rightSide.getUpper().reverseIterator());
		rightIntersection = findIntersection(rightSide.getLower().reverseIterator());
		skipBackward(path.getStartOutline().getUpper(), leftIntersection.getSegmentCount());
		skipBackward(path.getStartOutline().getLower(), rightIntersection.getSegmentCount());
	}

	@Override
	public void finishCap()
	{
		// A side is left out when its search returned no point, so the path can gain zero, one or
		// two points.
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
		path.moveToLast(leftPoint.getX(), leftPoint.getY());
		path.lineToLast(tip.getX(), tip.getY());
		path.lineToLast(rightPoint.getX(), rightPoint.getY());
	}
}
