/*
 * Draws a four-corner bevel at the end of a stroke using the diamond arrowhead geometry. prepare
 * computes p1 to p4 from pointD toward pointC, connects p1 to p3 and p2 to p4, finds where the cap
 * meets each last end edge and trims there; finish ends both edges at those points, and paint
 * traces p1, p2, p4, p3.
 */
package com.belvovio.viewer.internal.arrowheads;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.graphics.path2.PathWriter;

public class BevelCapTrailing extends DiamondArrowhead
{
	public BevelCapTrailing(float size, PathWriter writer, FloatPoint stroke1a, FloatPoint stroke2a, FloatPoint stroke2b, FloatPoint stroke1b)
	{
		super(size, writer, stroke1a, stroke2a, stroke2b, stroke1b);
	}

	@Override
	public void prepare()
	{
		this.computeArrowPoints(pointD, pointC);
		this.connect(p1, p3);

		this.connect(p2, p4);

		hitLeft = findHit(endSegment.getLeft().getLast());
		hitRight = findHit(endSegment.getRight().getLast());

		skipEnd(path.getEndEdges().getLeft(), hitLeft.getPosition());
		skipEnd(path.getEndEdges().getRight(), hitRight.getPosition());

	}

	@Override
	public void finish()
	{
		// The first edge is closed by continuing the current path with lineTo, the second by
		// endSecondAt.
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
		path.moveTo(p1.getX(), p1.getY());
		path.lineTo(p2.getX(), p2.getY());
		path.lineTo(p4.getX(), p4.getY());
		path.lineTo(p3.getX(), p3.getY());
	}
}
