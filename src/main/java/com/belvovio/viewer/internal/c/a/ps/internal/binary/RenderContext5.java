package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.RasterImage3;

/**
 * Holds the image being drawn and its geometry rendering specification.
 */
 public class RenderContext5
{
    /**
     * The image being drawn.
     */
    private RasterImage3 image;

    /**
     * The geometry rendering specification.
     */
    private GeometrySpec geometry;

    /**
     * geometry stays null until setGeometry is called, so getGeometry may return null.
     */
    public RenderContext5(RasterImage3 image)
    {
        this.image = image;
    }

    public RasterImage3 getImage()
    {
        return this.image;
    }

    /**
     * Gets the geometry rendering specification.
     *
     * @return The geometry rendering specification.
     */
    public GeometrySpec getGeometry()
    {
        return this.geometry;
    }

    /**
     * Sets the geometry rendering specification.
     *
     * @param value The geometry rendering specification.
     */
    public void setGeometry(GeometrySpec value) {
        this.geometry = value;
    }
}
