package com.belvovio.viewer.internal.c.a.cd.g.raster2;

/**
 * Defines image sequences.
 */
public interface Sequence {
    /**
     * Gets the bitmap frames.
     *
     * @return the parts
     */
    RasterImage2[] getParts();

    /**
     * Gets the count of frames.
     *
     * @return the count
     */
    int getCount();

    /**
     * Gets or sets the sequence style.
     *
     * @return the style
     */
    ImageSequence getStyle();

    /**
     * Counterpart of getStyle; the getter's description covers both.
     */
    void setStyle(ImageSequence value);
}
