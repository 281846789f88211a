package com.belvovio.viewer.internal.core.rendering.engine.common.imaging;

import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.core.rendering.engine.common.drawing.RegionData;

/**
 * The same as {@link RegionFilter} but for byte values.
 */
public interface ByteRegionFilter
{
	/**
	 * Not a RegionFilter subtype; DrawingSource.draw takes this type.
	 */
	void filterBytes(IntRectangle bounds, byte[] buffer, RegionData appliedArea, RegionData palette);
}
