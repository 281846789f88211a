/*
 * Type 18 start cap. Geometry comes from capTip and capBase, both sides of rightSide are searched
 * with forward iterators, and the start outline is skipped backward by the segment counts.
 * finishCap appends the points with lineToLast and lineToReverse. The drawing is inherited from
 * CircleEnd.
 */
package com.belvovio.viewer.internal.c.a.n.internal.linecap;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.path.PathBuilder;

public class RoundStartCap extends CircleEnd
{

	public RoundStartCap(float width, PathBuilder path, FloatPoint point1, FloatPoint point2, FloatPoint capTip, FloatPoint capBase)
	{
		super(width, path, point1, point2, capTip, capBase);
	}

	@Override
	public void prepareCap()
	{
		computeGeometry(capTip, capBase);
		circleIntersection = findCircleIntersection(rightSide.getUpper().forwardIterator());
		leftIntersection = findCircleIntersection(rightSide.getLower().forwardIterator());
		skipBackward(path.getStartOutline().getUpper(), circleIntersection.getSegmentCount());
		skipBackward(path.getStartOutline().getLower(), leftIntersection.getSegmentCount());
	}

	@Override
	public void finishCap()
	{
		// Each side is added only when its search returned a point.
		if (circleIntersection.getPoint() != null)
		{
			path.lineToLast(circleIntersection.getPoint().getX(), circleIntersection.getPoint().getY());
		}
		if (leftIntersection.getPoint() != null)
		{
			path.lineToReverse(leftIntersection.getPoint().getX(), leftIntersection.getPoint().getY());
		}
	}
}
