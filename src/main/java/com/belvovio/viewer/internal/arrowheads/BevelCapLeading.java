/*
 * Draws a four-corner bevel at the start of a stroke using the diamond arrowhead geometry. prepare
 * computes the corners p1 to p4 from pointB toward pointA, finds where the cap meets each first
 * start edge and trims the edges there; finish restarts both edges at the found points, and paint
 * traces p3, p4, p2, p1.
 */
package com.belvovio.viewer.internal.arrowheads;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.graphics.path2.PathWriter;

public class BevelCapLeading extends DiamondArrowhead
{


	public BevelCapLeading(float size, PathWriter writer, FloatPoint stroke1a, FloatPoint stroke2a, FloatPoint stroke2b, FloatPoint stroke1b)
	{
		super(size, writer, stroke1a, stroke2a, stroke2b, stroke1b);
	}

	@Override
	public void prepare()
	{
		this.computeArrowPoints(pointB, pointA);
		hitLeft = findHit(startSegment.getLeft().getFirst());
		hitRight = findHit(startSegment.getRight().getFirst());

		skipStart(path.getStartEdges().getLeft(), hitLeft.getPosition());
		skipStart(path.getStartEdges().getRight(), hitRight.getPosition());
	}

	@Override
	public void finish()
	{
		// hitLeft and hitRight are assigned in prepare, so finish depends on prepare having run; a
		// missing point skips that edge.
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
		path.moveTo(p3.getX(), p3.getY());
		path.lineTo(p4.getX(), p4.getY());
		path.lineTo(p2.getX(), p2.getY());
		path.lineTo(p1.getX(), p1.getY());
	}

}
