/*
 * Draws a three-point cap at the end of a stroke using the triangle arrowhead geometry. prepare
 * computes the arrow points from pointD toward pointC, connects the two base corners, finds where
 * the cap meets each last end edge and trims the edges there; finish closes both edges at the
 * found points, and paint traces pLeft, center, pRight.
 */
package com.belvovio.viewer.internal.arrowheads;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.graphics.path2.PathWriter;

public class ArcCapTrailing extends TriangleArrowhead
{
	public ArcCapTrailing(float size, PathWriter writer, FloatPoint stroke1a, FloatPoint stroke2a, FloatPoint stroke2b, FloatPoint stroke1b)
	{
		super(size, writer, stroke1a, stroke2a, stroke2b, stroke1b);
	}

	@Override
	public void prepare()
	{
		this.computeArrowPoints(pointD, pointC);
		this.connect(pLeft, pRight);

		hitEdge = findHit(endSegment.getLeft().getLast());
		hitLeft = findHit(endSegment.getRight().getLast());

		skipEnd(path.getEndEdges().getLeft(), hitEdge.getPosition());
		skipEnd(path.getEndEdges().getRight(), hitLeft.getPosition());

	}

	@Override
	public void finish()
	{
		if (hitEdge.getPoint() != null)
		{
			// The first edge ends by continuing the current path with lineTo, while the second
			// edge ends through endSecondAt.
			path.lineTo(hitEdge.getPoint().getX(), hitEdge.getPoint().getY());
		}

		if (hitLeft.getPoint() != null)
		{
			path.endSecondAt(hitLeft.getPoint().getX(), hitLeft.getPoint().getY());
		}
	}

	@Override
	public void paint()
	{
		path.moveTo(pLeft.getX(), pLeft.getY());
		path.lineTo(center.getX(), center.getY());
		path.lineTo(pRight.getX(), pRight.getY());
	}

}
