/*
 * Abstract base that holds a float values array; IndexArray and SampleArray add their own arrays
 * on top.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public abstract class ValueArray extends BaseElement {
	private float[] values;

	public float[] getValues() {      return values;   }

	public void setValues( float[] value) {      values = value;   }
}
