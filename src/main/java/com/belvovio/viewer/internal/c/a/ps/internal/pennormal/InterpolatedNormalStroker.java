/*
 * Places each point along the line from a projected normal a to its negation: ratio r gives
 * a·(1−2r), so 0 yields a, 0.5 the origin and 1 −a. reverseNormal passes the complementary ratios,
 * which mirrors both points through the origin.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pennormal;

import com.belvovio.viewer.internal.c.a.ps.internal.vector.NormalPair;

public class InterpolatedNormalStroker extends PenNormal {
	private final float startRatio;
	private final float endRatio;
	private final com.belvovio.viewer.internal.c.a.ps.internal.geometry.NormalProjector projector;

	public InterpolatedNormalStroker(float startRatio, float endRatio,
                                     com.belvovio.viewer.internal.c.a.ps.internal.geometry.NormalProjector projector) {
		this.startRatio = startRatio;
		this.endRatio = endRatio;
		this.projector = projector;
	}

	@Override
	public NormalPair normal(float x, float y) {
		return interpolate(x, y, startRatio, endRatio);
	}

	@Override
	public NormalPair reverseNormal(float x0, float y0) {
		return interpolate(x0, y0, 1 - startRatio, 1 - endRatio);
	}

	private NormalPair interpolate(float x, float y, float startRatio, float endRatio) {
		NormalPair n = new NormalPair();
		// A zero direction skips the projector and returns the pair as constructed.
		if (x * x + y * y != 0) {
			final float[] normal = projector.project(x, y);
			final float normalAx = normal[0];
			final float normalAy = normal[1];
			// Example: normal (2,0) with startRatio 0.25 gives x1 = 2 + (−4)·0.25 = 1.
			n.x1 = normalAx + (-normalAx - normalAx) * startRatio;
			n.y1 = normalAy + (-normalAy - normalAy) * startRatio;
			n.x2 = normalAx + (-normalAx - normalAx) * endRatio;
			n.y2 = normalAy + (-normalAy - normalAy) * endRatio;
		}

		return n;
	}
}
