/*
 * A zero direction bypasses the projector and yields two zero points. Otherwise the projector's
 * first two entries become the first point.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pennormal;

import com.belvovio.viewer.internal.c.a.ps.internal.vector.NormalPair;

/**
 * Pen normal taken from a projector; the second point mirrors the first.
 */
public class ProjectedNormalStroker extends PenNormal {

	private com.belvovio.viewer.internal.c.a.ps.internal.geometry.NormalProjector projector;

	public ProjectedNormalStroker(com.belvovio.viewer.internal.c.a.ps.internal.geometry.NormalProjector projector) {
		this.projector = projector;
	}

	@Override
	public NormalPair normal(float x, float y) {
		NormalPair n = new NormalPair();
		if (x * x + y * y == 0) {
			n.x1 = 0;
			n.y1 = 0;
		} else {
			float[] normal = projector.project(x, y);
			n.x1 = normal[0];
			n.y1 = normal[1];
		}

		// Negating after both branches keeps the pair symmetric, the zero case included.
		n.x2 = -n.x1;
		n.y2 = -n.y1;

		return n;
	}
}
