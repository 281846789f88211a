/*
 * ValueArray that keeps a second float array of samples besides the inherited values.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class SampleArray extends ValueArray {
	private float[] samples;

	public float[] getSamples() {      return samples;   }

	public void setSamples( float[] value) {      samples = value;   }
}
