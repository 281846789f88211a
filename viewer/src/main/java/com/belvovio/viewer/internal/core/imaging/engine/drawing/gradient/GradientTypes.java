/*
 * Enumerations choosing a gradient's color space and how it continues past its ends.
 */
package com.belvovio.viewer.internal.core.imaging.engine.drawing.gradient;

public class GradientTypes {
	public enum ColorSpace2 {
		SRGB, LINEAR_RGB
	}

	public enum CycleMethod {
		NO_CYCLE, REFLECT, REPEAT
	}
}
