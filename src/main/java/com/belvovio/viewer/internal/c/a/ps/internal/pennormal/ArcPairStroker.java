/*
 * Produces a one-sided pair: the first point stays at the origin. The second lies along the
 * direction's perpendicular, scaled by 2·radius·halfWidth in x and 2·radius·depth in y. It keeps
 * its sign only when inverted is set.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pennormal;

import com.belvovio.viewer.internal.c.a.ps.internal.vector.NormalPair;

public class ArcPairStroker extends PenNormal {
	private float radius;
	private boolean inverted;
	private float halfWidth;
	private float depth;

	public ArcPairStroker(float radius, boolean inverted, float halfWidth, float depth) {
		this.radius = radius;
		this.inverted = inverted;
		this.halfWidth = halfWidth;
		this.depth = depth;
	}

	@Override
	public boolean isOneSided() {
		return true;
	}

	@Override
	public NormalPair normal(float leftx, float lefty) {
		NormalPair n = new NormalPair();

       final float length = leftx * leftx + lefty * lefty;

		if (length == 0) {
			n.x1 = n.y1 = n.x2 = n.y2 = 0;
		} else {
			final float l = (float) Math.sqrt(length);

			n.x1 = 0;
			n.y1 = 0;
			n.x2 = 2 * lefty * radius * halfWidth / l;
			// Example: direction (0,1), radius 1, halfWidth 3, not inverted gives (−6, 0).
			n.y2 = -(2 * leftx * radius * depth) / l;

			if (!inverted) {
				n.x2 = -n.x2;
				n.y2 = -n.y2;
			}
		}

		return n;
	}
}
