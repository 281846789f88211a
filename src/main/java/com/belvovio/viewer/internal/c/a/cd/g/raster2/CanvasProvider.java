package com.belvovio.viewer.internal.c.a.cd.g.raster2;

/**
 * Provides access to a canvas.
 */
public interface CanvasProvider
{
	/**
	 * Gets <see cref="CacheEntry"/> for this instance.
	 * 
	 * @return The <see cref="CacheEntry"/> instance.
	 */
	CacheEntry getCanvas();
}
