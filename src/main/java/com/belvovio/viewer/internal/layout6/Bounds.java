/*
 * Holds a minimum and maximum DateValue and a scale. The min and max accessors go through copy()
 * on both set and get, while the scale is a plain field that reads 0 until set.
 */
package com.belvovio.viewer.internal.layout6;

public class Bounds {
	private com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue min = new com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue();

	private com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue max = new com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue();

	private double scale;

	com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue getMin() {
		return this.min.copy();
	}

	void setMin(final com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue value) {
		this.min = value.copy();
	}

	com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue getMax() {
		return this.max.copy();
	}

	void setMax(final com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue value) {
		this.max = value.copy();
	}
	public final double getScale() { 
		return this.scale; 
	}
	public final void setScale(final double scale) {
		this.scale = scale;
	}
}
