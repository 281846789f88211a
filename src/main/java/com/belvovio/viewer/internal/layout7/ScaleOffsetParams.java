package com.belvovio.viewer.internal.layout7;

/**
 * Holds a scale, defaulting to 1, and an offset, defaulting to 0.
 */
class ScaleOffsetParams extends ChartElement2 {
	/**
	 * Defaults leave a value unchanged; neither setter rejects a zero scale.
	 */
	private double scale = 1;
	private double offset = 0.0d;

	final double getScale() {
		return this.scale;
	}

	final void setScale(double value) {
		this.scale = value;
	}

	final double getOffset() {
		return this.offset;
	}

	final void setOffset(double value) {
		this.offset = value;
	}
}
