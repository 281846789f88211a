/*
 * Draws a reversed cap at the end of a stroke using the vee arrowhead geometry. prepare computes
 * the arrow points from pointD toward pointC, connects the base corners, then searches from pLeft
 * and pRight for their crossings with the last end edges and trims there; finish ends both edges
 * at those crossings, and paint traces pLeft, tip, pRight, base.
 */
package com.belvovio.viewer.internal.arrowheads;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.graphics.path2.PathWriter;

public class ArcCapTrailingReversed extends VeeArrowhead
{

	public ArcCapTrailingReversed(float size, PathWriter writer, FloatPoint stroke1a, FloatPoint stroke2a, FloatPoint stroke2b, FloatPoint stroke1b)
	{
		super(size, writer, stroke1a, stroke2a, stroke2b, stroke1b);

	}

	@Override
	public void prepare()
	{
		this.computeArrowPoints(pointD, pointC);
		connect(pLeft, pRight);

		hitLeft = findHitFromBase(pLeft, endSegment.getLeft().getLast());
		hitRight = findHitFromBase(pRight, endSegment.getRight().getLast());

		skipEnd(path.getEndEdges().getLeft(), hitLeft.getPosition());
		skipEnd(path.getEndEdges().getRight(), hitRight.getPosition());
	}

	@Override
	public void finish()
	{
		// The first edge is closed with a plain lineTo on the current path and the second with
		// endSecondAt; either is skipped when its search found no point.
		if (hitLeft.getPoint() != null)
		{
			path.lineTo(hitLeft.getPoint().getX(), hitLeft.getPoint().getY());
		}
		if (hitRight.getPoint() != null)
		{
			path.endSecondAt(hitRight.getPoint().getX(), hitRight.getPoint().getY());
		}
	}

	@Override
	public void paint()
	{
		path.moveTo(pLeft.getX(), pLeft.getY());
		path.lineTo(tip.getX(), tip.getY());
		path.lineTo(pRight.getX(), pRight.getY());
		path.lineTo(base.getX(), base.getY());
	}

}
