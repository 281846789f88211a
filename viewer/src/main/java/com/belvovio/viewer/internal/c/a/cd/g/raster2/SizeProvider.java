package com.belvovio.viewer.internal.c.a.cd.g.raster2;

/**
 * Provides a size.
 */
public interface SizeProvider
{
	/**
	 * Returns the size.
	 * 
	 * @return The size.
	 */
	long getSize();
}
