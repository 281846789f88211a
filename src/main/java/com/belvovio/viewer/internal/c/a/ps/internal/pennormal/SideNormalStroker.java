/*
 * Keeps the first point at the origin and puts the second at twice the negated projected normal.
 * That normal is flipped when needed so it lies on the left of the direction, or on the right when
 * flipped is set. A zero direction leaves both points at the origin without asking the projector.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pennormal;

import com.belvovio.viewer.internal.c.a.ps.internal.vector.NormalPair;

/**
 * Pen normal that offsets only to one side of the segment, chosen by the
 * orientation of the projected normal.
 */
public class SideNormalStroker extends PenNormal {
	private boolean flipped;
	private com.belvovio.viewer.internal.c.a.ps.internal.geometry.NormalProjector projector;

	@Override
	public boolean isOneSided() {
		return true;
	}

	public SideNormalStroker(boolean flipped, com.belvovio.viewer.internal.c.a.ps.internal.geometry.NormalProjector projector) {
		this.flipped = flipped;
		this.projector = projector;
	}

	@Override
	public NormalPair normal(float x, float y) {
		NormalPair n = new NormalPair();

		final float length = x * x + y * y;
		n.x1 = 0;
		n.y1 = 0;

		if (length == 0) {
			n.x2 = 0;
			n.y2 = 0;
		} else {
			// Set normal to a side normal
			float[] normal = projector.project(x, y);
			float normalX = -normal[0];
			float normalY = -normal[1];

			// The side test is given the origin, the direction point and the candidate normal
			// point.
			com.belvovio.viewer.internal.c.a.ps.internal.geometry.Orientation.Side normalSide = com.belvovio.viewer.internal.c.a.ps.internal.geometry.Orientation
                    .sideOf(new com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2(0, 0),
							new com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2(x, y),
							new com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2(normalX, normalY));

			// Unflipped, any result other than LEFT negates the normal; flipped, any result other
			// than RIGHT does. Example: unflipped with RIGHT, (1,0) becomes (−1,0) and the second
			// point becomes (−2,0).
			if (!flipped && normalSide != com.belvovio.viewer.internal.c.a.ps.internal.geometry.Orientation.Side.LEFT) {
				normalX = -normalX;
				normalY = -normalY;
			} else if (flipped && normalSide != com.belvovio.viewer.internal.c.a.ps.internal.geometry.Orientation.Side.RIGHT) {
				normalX = -normalX;
				normalY = -normalY;
			}

			// Doubling gives one side the full span that a mirrored pair (n, −n) covers end to
			// end.
			n.x2 = 2 * normalX;
			n.y2 = 2 * normalY;
		}

		return n;
	}

}
