package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.GraphicsWrapper;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

/**
 * Renders an image.
 */
public interface Renderer
{
	/**
	 * Renders the specified source.
	 * 
	 * @param rasterImage
	 *            The source image.
	 * @param bitmap
	 *            The resulting image.
	 * @param g
	 *            The graphics object.
	 */
	void render(RasterImage2 rasterImage, RasterBitmap bitmap, GraphicsWrapper g);
}
