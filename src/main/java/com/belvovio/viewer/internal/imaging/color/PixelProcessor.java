package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.drawing.Rectangle2;

/**
 * Abstract class for a pixel-processor method.
 */
public abstract class PixelProcessor {

    /**
     * Processes the specific rectange on the image instance using the provided raw representation.
     *
     * @param image
     *            The image instance.
     * @param rect
     *            The rectangle to be processed.
     * @param raw
     *            The raw image data.
     */
    public abstract void process(RasterImage2 image, Rectangle2 rect, int[] raw);

}
