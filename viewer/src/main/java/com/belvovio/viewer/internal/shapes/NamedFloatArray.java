/*
 * Pairs a label with an array of floats. The constructor keeps the given array itself, so later
 * changes to it show through.
 */
package com.belvovio.viewer.internal.shapes;

class NamedFloatArray
{
	String label;
	float[] values;

	public NamedFloatArray(String label, float[] values)
	{
		this.label = "";
		this.values = new float[0];

		this.label = label;
		this.values = values;
	}
}
