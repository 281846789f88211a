/*
 * BaseElement that holds a flat float array of transform values; ParagraphFormat uses it as its
 * transform.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class TransformValues extends BaseElement {
	private float[] values;

	public float[] getValues() {      return values;   }

	public void setValues( float[] value) {      values = value;   }
}
