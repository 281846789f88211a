/*
 * Holds raw font bytes with a size, style colors and a metrics rectangle, on a TextFormat base
 * created as brush type 2 with a new Matrix2 format and the given level.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics;

import com.belvovio.viewer.internal.geometry6.FloatRectangle;

public class EmbeddedFont extends TextFormat {
	private Color2[] styles;
	private byte[] data;
	private float size;
	private FloatRectangle metrics;

	public EmbeddedFont(byte[] data) {
		this(data, 0);
	}

	public EmbeddedFont(byte[] data, int level) {
		super(2);
		// size starts at the most negative finite float until setSize is called.
		size = -3.4028235E38f;
		metrics = FloatRectangle.Empty.copy();
		this.data = data;
		setFormat(new Matrix2());
		setLevel(level);
	}

	public byte[] getData() {
		return data;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float value) {
		size = value;
	}

	public Color2[] getStyles() {
		return styles;
	}

	public void setStyles(Color2[] value) {
		styles = value;
	}

	public FloatRectangle getMetrics() {
		return metrics;
	}

	public void setMetrics(FloatRectangle value) {
		// The existing metrics object is written through copyTo instead of having its reference
		// replaced.
		value.copyTo(metrics);
	}
}
