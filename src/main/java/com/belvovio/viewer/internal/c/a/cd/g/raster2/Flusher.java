package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;

/**
 * Flushes data of a region.
 */
public interface Flusher
{
	/**
	 * Flushes the specified region.
	 * 
	 * @param region
	 *            The region.
	 */
	void flush(Rectangle2 region);
}
