package com.belvovio.viewer.internal.drawing7;

/**
 * Encapsulates some surface with raster data and a canvas.
 */
public interface ISurface {

    /**
     * Gets the surface bounds.
     */
    Rectangle2 getBounds();

    /**
     * Gets the surface width.
     */
    int getWidth();


    /**
     * Gets the surface height.
     */
    int getHeight();
}
