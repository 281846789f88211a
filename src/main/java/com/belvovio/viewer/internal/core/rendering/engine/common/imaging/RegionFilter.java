/*
 * Declares filtering of an int buffer over a rectangle, given applied-area and palette region
 * data.
 */
package com.belvovio.viewer.internal.core.rendering.engine.common.imaging;

import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.core.rendering.engine.common.drawing.RegionData;

/**
 * A filter of region
 */
public interface RegionFilter
{
	void filter(IntRectangle bounds, int[] buffer, RegionData appliedArea, RegionData palette);
}
