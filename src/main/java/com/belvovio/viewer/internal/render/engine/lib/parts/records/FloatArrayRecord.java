/*
 * Holds a float array and a count stored separately; the array accessors are not final, so
 * subclasses can replace them.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

public class FloatArrayRecord extends BaseRecord {
	private float[] values;
        private int count;
        
	public float[] getValues() {
		return this.values;
	}

	public void setValues(float[] value) {
		this.values = value;
	}

	public final int getCount() {
		return this.count;
	}

	public final void setCount(int value) {
		this.count = value;
	}
}
