/*
 * Sets up a split cap at the start of a stroke using the circle arrowhead geometry and defines no
 * paint of its own. prepare computes the points from pointB toward pointA, finds where the cap
 * meets each first start edge and trims the edges there; finish restarts each edge at its found
 * point.
 */
package com.belvovio.viewer.internal.arrowheads;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.graphics.path2.PathWriter;

public class SplitCapLeading extends CircleArrowhead
{
	public SplitCapLeading(float size, PathWriter writer, FloatPoint stroke1a, FloatPoint stroke2a, FloatPoint stroke2b, FloatPoint stroke1b)
	{
		super(size, writer, stroke1a, stroke2a, stroke2b, stroke1b);
	}

	@Override
	public void prepare()
	{
		this.computeArrowPoints(pointB, pointA);
		// hitArc comes from the left start edge and hitEdge from the right; finish reads both
		// after prepare.
		hitArc = findHit(startSegment.getLeft().getFirst());
		hitEdge = findHit(startSegment.getRight().getFirst());
		skipStart(path.getStartEdges().getLeft(), hitArc.getPosition());
		skipStart(path.getStartEdges().getRight(), hitEdge.getPosition());
	}

	@Override
	public void finish()
	{
		if (hitArc.getPoint() != null)
		{
			path.startFirstAt(hitArc.getPoint().getX(), hitArc.getPoint().getY());
		}

		if (hitEdge.getPoint() != null)
		{
			path.startSecondAt(hitEdge.getPoint().getX(), hitEdge.getPoint().getY());
		}
	}
}
