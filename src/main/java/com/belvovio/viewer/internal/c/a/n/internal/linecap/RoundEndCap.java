/*
 * Type 18 end cap. prepareCap computes geometry from the end tip and base, looks for circle
 * crossings on the upper and lower sides of leftSide, and skips that many end-outline segments.
 * finishCap puts the found points at the front of the path. paintCap is inherited from CircleEnd.
 */
package com.belvovio.viewer.internal.c.a.n.internal.linecap;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.path.PathBuilder;

public class RoundEndCap extends CircleEnd
{

	public RoundEndCap(float width, PathBuilder path, FloatPoint point1, FloatPoint point2, FloatPoint capTip, FloatPoint capBase)
	{
		super(width, path, point1, point2, capTip, capBase);
	}

	@Override
	public void prepareCap()
	{
		computeGeometry(endCapTip, endCapBase);
		circleIntersection = findCircleIntersection(leftSide.getUpper().forwardIterator());
		leftIntersection = findCircleIntersection(leftSide.getLower().forwardIterator());
		skipForward(path.getEndOutline().getUpper(), circleIntersection.getSegmentCount());
		skipForward(path.getEndOutline().getLower(), leftIntersection.getSegmentCount());
	}

	@Override
	public void finishCap()
	{
		if (circleIntersection.getPoint() != null)
		{
			path.moveToFirst(circleIntersection.getPoint().getX(), circleIntersection.getPoint().getY());
		}
		// A null point leaves that side unchanged.
		if (leftIntersection.getPoint() != null)
		{
			path.lineToFirst(leftIntersection.getPoint().getX(), leftIntersection.getPoint().getY());
		}
	}
}
