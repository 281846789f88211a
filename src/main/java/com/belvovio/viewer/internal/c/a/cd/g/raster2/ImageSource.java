package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.CurrentValueAccessor;

/**
 * Source of image data that can be flushed per region.
 */
public interface ImageSource extends Flusher, CurrentValueAccessor
{
	/**
	 * Gets the size of the data for the region.
	 * 
	 * @param region
	 *            The region.
	 */
	long sizeOf(Rectangle2 region);

	/**
	 * Gets the offset of the data for the region.
	 * 
	 * @param region
	 *            The region.
	 * @return Offset in bytes.
	 */
	long offsetOf(Rectangle2 region);

	/**
	 * Gets the maximum size.
	 * 
	 * @return The maximum size.
	 */
	long getMaxSize();
}
