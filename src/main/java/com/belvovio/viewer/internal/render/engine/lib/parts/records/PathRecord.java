/*
 * A record joining an AffineMatrix with an array of FloatArrayRecord segments; both are stored and
 * returned by reference, so the caller and this record share them.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

import com.belvovio.viewer.internal.buffers.AffineMatrix;

public final class PathRecord extends BaseRecord {
	private AffineMatrix matrix;
	private FloatArrayRecord[] segments;

	public final AffineMatrix getMatrix()

	{
		return this.matrix;
	}

	public final void setMatrix(AffineMatrix value) {
		this.matrix = value;
	}

	public final FloatArrayRecord[] getSegments() {
		return this.segments;
	}

	public final void setSegments(FloatArrayRecord[] value) {
		this.segments = value;
	}
}
