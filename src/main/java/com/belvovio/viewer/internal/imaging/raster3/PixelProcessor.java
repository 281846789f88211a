package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.drawing8.IntRect;

/**
 * Processor for raster pixel data.
 */
public abstract class PixelProcessor {

    /**
     * Process specified pixel data.
     *
     * @param data Specified data.
     * @param area Rectangle of specified data.
     * @param pixels Pixels array.
     */
    public abstract void process(RasterImage3 data, IntRect area, int[] pixels);
}
