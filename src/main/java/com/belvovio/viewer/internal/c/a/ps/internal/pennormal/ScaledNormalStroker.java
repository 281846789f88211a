/*
 * Takes the forward or reverse pair that EllipticPenNormal computes for the given radii and width.
 * It then multiplies every x by scaleX and every y by scaleY in place before returning the pair.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pennormal;

import com.belvovio.viewer.internal.c.a.ps.internal.vector.NormalPair;

/*
 * Elliptic pen normal whose results are scaled along each axis
 */
public class ScaledNormalStroker extends EllipticPenNormal {
	private float scaleX;
	private float scaleY;

	public ScaledNormalStroker(float radiusX, float radiusY, float strokeWidth, float scaleX, float scaleY) {
		super(radiusX, radiusY, strokeWidth);

		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	@Override
	public NormalPair normal(float x0, float y0) {
		NormalPair n = super.normal(x0, y0);
		scaleCoordinates(n);
		return n;
	}

	@Override
	public NormalPair reverseNormal(float x0, float y0) {

		NormalPair n = super.reverseNormal(x0, y0);

		// Scales the calculated normal
		scaleCoordinates(n);

		return n;
	}

	private void scaleCoordinates(NormalPair n) {
		// Example: scales 2 and 0.5 turn (1,4) into (2,2).
		n.x1 *= scaleX;
		n.y1 *= scaleY;
		n.x2 *= scaleX;
		n.y2 *= scaleY;
	}
}
