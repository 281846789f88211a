/*
 * Draws a reversed cap at the start of a stroke using the vee arrowhead geometry. prepare computes
 * the arrow points from pointB toward pointA, searches from each base corner (pLeft, pRight) for
 * its crossing with the matching first start edge and trims the edges there; finish restarts the
 * two edges at those crossings, and paint traces pRight, tip, pLeft, base.
 */
package com.belvovio.viewer.internal.arrowheads;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.graphics.path2.PathWriter;

public class ArcCapLeadingReversed extends VeeArrowhead
{

	public ArcCapLeadingReversed(float size, PathWriter writer, FloatPoint stroke1a, FloatPoint stroke2a, FloatPoint stroke2b, FloatPoint stroke1b)
	{
		super(size, writer, stroke1a, stroke2a, stroke2b, stroke1b);

	}

	@Override
	public void prepare()
	{
		this.computeArrowPoints(pointB, pointA);
		// Each search starts at a base corner, so hitLeft belongs to pLeft and hitRight to pRight.
		hitLeft = findHitFromBase(pLeft, startSegment.getLeft().getFirst());
		hitRight = findHitFromBase(pRight, startSegment.getRight().getFirst());
		skipStart(path.getStartEdges().getLeft(), hitLeft.getPosition());
		skipStart(path.getStartEdges().getRight(), hitRight.getPosition());
	}

	@Override
	public void finish()
	{
		// A null point leaves that edge without a new start.
		if (hitLeft.getPoint() != null)
		{
			path.startFirstAt(hitLeft.getPoint().getX(), hitLeft.getPoint().getY());
		}
		if (hitRight.getPoint() != null)
		{
			path.startSecondAt(hitRight.getPoint().getX(), hitRight.getPoint().getY());
		}
	}

	@Override
	public void paint()
	{
		path.moveTo(pRight.getX(), pRight.getY());
		path.lineTo(tip.getX(), tip.getY());
		path.lineTo(pLeft.getX(), pLeft.getY());
		path.lineTo(base.getX(), base.getY());
	}

}
