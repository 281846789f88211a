/*
 * Returns a pair symmetric about the origin, perpendicular to the direction. The first point's x
 * is scaled by radiusX·radiusY and its y by radiusX·strokeWidth.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pennormal;

import com.belvovio.viewer.internal.c.a.ps.internal.vector.NormalPair;

public class EllipseNormalStroker extends PenNormal {
	private float radiusX;

	private float radiusY;
	private float strokeWidth;

	public EllipseNormalStroker(float radiusX, float radiusY, float strokeWidth) {
		this.radiusX = radiusX;
		this.radiusY = radiusY;
		this.strokeWidth = strokeWidth;
	}

	@Override
	public NormalPair normal(float directionX, float directionY) {
		NormalPair n = new NormalPair();

		final float length = directionX * directionX + directionY * directionY;

		if (length == 0) {
			n.x1 = 0;
			n.y1 = 0;
		} else {
			final float l = (float) Math.sqrt(length);

			// Example: direction (3,4), radii 2 and 1, width 5 gives x1 = 4·2·1/5 = 1.6 and y1 =
			// −3·2·5/5 = −6.
			n.x1 = directionY * radiusX * radiusY / l;
			n.y1 = -directionX * radiusX * strokeWidth / l;
		}

		n.x2 = -n.x1;
		n.y2 = -n.y1;

		return n;
	}

}
