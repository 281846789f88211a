/*
 * Contract for filling an output color array from an input array.
 */
package com.belvovio.viewer.internal.shaded.graphics.core.imaging.blackpoint;

public interface ColorTransform
{
	void convert(float[] inputValues, float[] outputValues);
}
