package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;

/**
 * Writes pixels to an image.
 */
public abstract class RasterWriter
{
	/**
	 * Writes the specified pixels to the image.
	 * 
	 * @param image
	 *            The image instance to write to.
	 * @param bounds
	 *            Writing region bounds within original image.
	 * @param pixels
	 *            Pixels to write.
	 */
	public abstract void writeRaster(RasterImageBase image, Rectangle2 bounds, int[] pixels);
}
