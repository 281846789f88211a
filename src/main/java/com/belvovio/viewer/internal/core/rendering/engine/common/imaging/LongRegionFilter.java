package com.belvovio.viewer.internal.core.rendering.engine.common.imaging;

import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.core.rendering.engine.common.drawing.RegionData;

/**
 * The same as {@link RegionFilter} but for long values.
 */
public interface LongRegionFilter extends RegionFilter
{
	/**
	 * Implementers must also provide the int-buffer filter inherited from RegionFilter.
	 */
	void filterLongs(IntRectangle bounds, long[] buffer, RegionData appliedArea, RegionData palette);
}
