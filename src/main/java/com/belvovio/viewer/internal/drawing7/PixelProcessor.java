package com.belvovio.viewer.internal.drawing7;

/**
 * Defines interface for ARGB 32-bit pixel processor
 */
public interface PixelProcessor {

    /**
     * Processes pixels.
     *
     * @param bounds      the source rectangle with original position of the processing-region
     * @param pixels      the pixels
     * @param origin      the current point inside the processing region
     * @param currentSize the current processing region size
     */
    void process(Rectangle2 bounds, int[] pixels, Point2 origin, Point2 currentSize);
}
