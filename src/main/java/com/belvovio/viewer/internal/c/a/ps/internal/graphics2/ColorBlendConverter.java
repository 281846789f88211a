/*
 * Gives a new ColorBlendData its own newly allocated copies of a ColorBlend's factor and position
 * arrays, so the result shares neither array object that the ColorBlend getters returned.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics2;

import com.belvovio.viewer.internal.drawing7.ColorBlend;
import com.belvovio.viewer.internal.c.a.ps.internal.brushes.ColorBlendData;

public final class ColorBlendConverter
{
	public static ColorBlendData convert(final ColorBlend colorBlend)
	{
		final ColorBlendData result = new ColorBlendData();
		final float[] factors = colorBlend.getFactors();
		final float[] positions = colorBlend.getPositions();
		result.setFactors(new float[factors.length]);
		result.setPositions(new float[positions.length]);
		System.arraycopy(factors, 0, result.getFactors(), 0, factors.length);
		System.arraycopy(positions, 0, result.getPositions(), 0, positions.length);
		return result;
	}
	
	private ColorBlendConverter()
	{
	}
}
