package com.belvovio.viewer.internal.core.rendering.engine.common.imaging;

import com.belvovio.viewer.internal.drawing10.IntRectangle;

/**
 * A receiver of an integer array for a region.
 */
public interface IntArrayApplier
{
	/**
	 * data holds the int values for bounds.
	 */
	void apply(IntRectangle bounds, int[] data);
}
