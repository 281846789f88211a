/*
 * Draws a three-point cap at the start of a stroke using the triangle arrowhead geometry. prepare
 * computes the arrow points from pointB toward pointA, finds where the cap meets each first start
 * edge and trims those edges there; finish restarts both edges at the found points, and paint
 * traces pLeft, pRight, center.
 */
package com.belvovio.viewer.internal.arrowheads;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.graphics.path2.PathWriter;

public class ArcCapLeading extends TriangleArrowhead
{
	public ArcCapLeading(float size, PathWriter writer, FloatPoint stroke1a, FloatPoint stroke2a, FloatPoint stroke2b, FloatPoint stroke1b)
	{
		super(size, writer, stroke1a, stroke2a, stroke2b, stroke1b);

	}

	@Override
	public void prepare()
	{
		this.computeArrowPoints(pointB, pointA);

		// hitEdge comes from the left start edge and hitLeft from the right; finish reads both, so
		// prepare must run first.
		hitEdge = findHit(startSegment.getLeft().getFirst());
		hitLeft = findHit(startSegment.getRight().getFirst());

		skipStart(path.getStartEdges().getLeft(), hitEdge.getPosition());
		skipStart(path.getStartEdges().getRight(), hitLeft.getPosition());
	}

	@Override
	public void finish()
	{
		// An edge is only restarted when its search produced a point.
		if (hitEdge.getPoint() != null)
		{
			path.startFirstAt(hitEdge.getPoint().getX(), hitEdge.getPoint().getY());
		}

		if (hitLeft.getPoint() != null)
		{
			path.startSecondAt(hitLeft.getPoint().getX(), hitLeft.getPoint().getY());
		}
	}

	@Override
	public void paint()
	{
		path.moveTo(pLeft.getX(), pLeft.getY());
		path.lineTo(pRight.getX(), pRight.getY());
		path.lineTo(center.getX(), center.getY());
	}

}
