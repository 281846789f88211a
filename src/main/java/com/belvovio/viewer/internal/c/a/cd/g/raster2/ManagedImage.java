package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;

/**
 * Image accessor that accepts a pixel sink for a region.
 */
public interface ManagedImage extends ImageAccessor
{
	/**
	 * Sets sink for raster data.
	 * 
	 * @param region
	 *            The region.
	 * @param sink
	 *            The sink describing how to handle pixels of provided images.
	 */
	void setPixelSink(Rectangle2 region, PixelSink sink);
}
