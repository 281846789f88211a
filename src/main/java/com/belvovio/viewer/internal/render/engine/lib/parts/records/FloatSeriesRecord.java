/*
 * Holds a float array by reference and an int count; GraphicInfoRecord keeps one of these as its
 * series.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

public class FloatSeriesRecord extends BaseRecord {
	private float[] values;
        private int count;

	public final float[] getValues() {
		return this.values;
	}

	public final void setValues(float[] value) {
		this.values = value;
	}

	public final int getCount() {
		return this.count;
	}

	public final void setCount(int value) {
		this.count = value;
	}
}
