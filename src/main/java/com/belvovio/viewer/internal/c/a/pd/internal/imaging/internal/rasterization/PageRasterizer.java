package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rasterization;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.settings.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.core.ImageStream;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.SizeOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

/**
 * Page rasterizer
 */
public interface PageRasterizer
{
	/**
     * Creates the raster.
     *
     * @param settings The settings.
     * @param temp     The temporary.
     * @return Source raster image
     */
	CacheSource createRaster(DrawingSettings settings, Page2[] temp);
	
	/**
     * Renders the raster into the specified stream.
     *
     * @param page     The page.
     * @param raster   The raster.
     * @param settings The options.
     * @param stream   The stream 
     */
	void renderRaster(Page2 page, ImageStream raster, SizeOptions settings, MemoryStream2[] stream);
}
