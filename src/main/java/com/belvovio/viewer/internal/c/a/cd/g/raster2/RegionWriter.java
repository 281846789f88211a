package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;

/**
 * Writes pixels of a region.
 */
public interface RegionWriter
{
	/**
	 * Writes pixels to the image.
	 * 
	 * @param rectangle
	 *            The bounds of the pixels being written.
	 * @param pixels
	 *            The pixels being written back.
	 */
	void writeRegion(Rectangle2 rectangle, int[] pixels);
}
