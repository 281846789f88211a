/*
 * Sets up a split cap at the end of a stroke using the circle arrowhead geometry and defines no
 * paint of its own. prepare computes the points from pointD toward pointC, searches the end
 * segments' edges for crossings and trims the end edges there; finish ends each edge at its found
 * point.
 */
package com.belvovio.viewer.internal.arrowheads;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.graphics.path2.PathWriter;

public class SplitCapTrailing extends CircleArrowhead
{

	public SplitCapTrailing(float size, PathWriter writer, FloatPoint stroke1a, FloatPoint stroke2a, FloatPoint stroke2b, FloatPoint stroke1b)
	{
		super(size, writer, stroke1a, stroke2a, stroke2b, stroke1b);
	}

	@Override
	public void prepare()
	{
		this.computeArrowPoints(pointD, pointC);
		hitArc = findHit(endSegment.getLeft().getFirst());
		hitEdge = findHit(endSegment.getRight().getFirst());
		skipEnd(path.getEndEdges().getLeft(), hitArc.getPosition());
		skipEnd(path.getEndEdges().getRight(), hitEdge.getPosition());
	}

	@Override
	public void finish()
	{
		if (hitArc.getPoint() != null)
		{
			// The left edge is ended with lineTo on the current path, the right with endSecondAt;
			// a null point skips that step.
			path.lineTo(hitArc.getPoint().getX(), hitArc.getPoint().getY());
		}

		if (hitEdge.getPoint() != null)
		{
			path.endSecondAt(hitEdge.getPoint().getX(), hitEdge.getPoint().getY());
		}
	}

}
