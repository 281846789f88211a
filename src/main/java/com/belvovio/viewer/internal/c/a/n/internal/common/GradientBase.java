/*
 * Abstract Container2 subclass holding gradient positions, factors and color stops; each getter
 * returns its array itself, not a copy.
 */
package com.belvovio.viewer.internal.c.a.n.internal.common;

public abstract class GradientBase extends Container2 {

	private float[] positions;
	private float[] factors;
	private ColorStop[] stops;

	public ColorStop[] getStops() {
		return stops;
	}

	public float[] getFactors() {
		return factors;
	}

	public float[] getPositions() {
		return positions;
	}
}
