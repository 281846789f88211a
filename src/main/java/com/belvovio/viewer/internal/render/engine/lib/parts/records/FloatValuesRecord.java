/*
 * Replaces the inherited array accessors with ones backed by its own field, bypassing the parent's
 * values field.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

public final class FloatValuesRecord extends FloatArrayRecord {
	private float[] values;

	public final float[] getValues() {
		return this.values;
	}

	public final void setValues(float[] value) {
		this.values = value;
	}
}
