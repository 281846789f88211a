/*
 * Offsets a stroke edge a fixed distance perpendicular to the segment direction, returning one
 * side in x1, y1 and its mirror in x2, y2.
 */
package com.belvovio.viewer.internal.c.a.a.c.pathalignment;

import com.belvovio.viewer.internal.c.a.a.c.outline.LayoutRect;

public class NormalAlignment extends PathAlignment
{
	private final float distance;

	public NormalAlignment(float distance)
	{
		this.distance = distance;
	}

	public LayoutRect offset(float deltaX, float deltaY)
	{
		LayoutRect pointTuple = new LayoutRect();
		float lengthSquared = deltaX * deltaX + deltaY * deltaY;

		// A zero-length direction yields zero offsets instead of a division by zero.
		if (lengthSquared == 0.0f)
		{
			pointTuple.x1 = 0.0f;
			pointTuple.y1 = 0.0f;
		}
		else
		{
			float length = (float) Math.sqrt(lengthSquared);
			// Rotates the unit direction a quarter turn and scales it: direction (3,4) with
			// distance 10 gives (8,-6) and the mirror (-8,6).
			pointTuple.x1 = distance * deltaY / length;
			pointTuple.y1 = -(distance * deltaX) / length;
		}

		pointTuple.x2 = -pointTuple.x1;
		pointTuple.y2 = -pointTuple.y1;
		return pointTuple;
	}
}
