package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.RenderSurface;

/**
 * Factory for creating image objects.
 */
public interface ImageFactory
{
	/**
	 * Creates new image with given surface and options.
	 * 
	 * @param renderSurface
	 *            The render surface.
	 * @param options
	 *            The options for the new image.
	 * @param width
	 *            The width.
	 * @param height
	 *            The height.
	 * @return The new image.
	 */
	RasterImage2 createImage(RenderSurface renderSurface, ImageOptionsBase options, int width, int height);
}
