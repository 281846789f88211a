/*
 * Draws the type 17 start cap. After computing corners from capTip and capBase it calls swapPoints
 * on the top and bottom pairs, searches rightSide with reverse iterators, and skips the start
 * outline backward by the segment counts. finishCap appends the found points via lineToLast and
 * lineToReverse, and paintCap traces leftTop, rightTop, rightBottom, leftBottom.
 */
package com.belvovio.viewer.internal.c.a.n.internal.linecap;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.path.PathBuilder;

public class RectangularStartCap extends RectangularCap
{

	public RectangularStartCap(float width, PathBuilder path, FloatPoint point1, FloatPoint point2, FloatPoint capTip, FloatPoint capBase)
	{
		super(width, path, point1, point2, capTip, capBase);
	}

	@Override
	public void prepareCap()
	{
		computeCorners(capTip, capBase);
		swapPoints(leftTop, leftBottom);
		swapPoints(rightTop, rightBottom);
		leftOutline = buildOutline(rightSide.getUpper().reverseIterator());
		rightOutline = buildOutline(rightSide.getLower().reverseIterator());
		skipBackward(path.getStartOutline().getUpper(), leftOutline.getSegmentCount());
		skipBackward(path.getStartOutline().getLower(), rightOutline.getSegmentCount());
	}

	@Override
	public void finishCap()
	{
		// With a null point that side adds nothing.
		if (leftOutline.getPoint() != null)
		{
			path.lineToLast(leftOutline.getPoint().getX(), leftOutline.getPoint().getY());
		}
		if (rightOutline.getPoint() != null)
		{
			path.lineToReverse(rightOutline.getPoint().getX(), rightOutline.getPoint().getY());
		}
	}

	@Override
	public void paintCap()
	{
		path.moveToLast(leftTop.getX(), leftTop.getY());
		path.lineToLast(rightTop.getX(), rightTop.getY());
		path.lineToLast(rightBottom.getX(), rightBottom.getY());
		path.lineToLast(leftBottom.getX(), leftBottom.getY());
	}
}
