package com.belvovio.viewer.internal.drawing7;

/**
 * Provides methods to handle index+key data processing for almost all type of
 * pixel format
 */
public interface ColorKeyMarker extends PixelProcessor {

    /**
     * Processes partial 64-bit pixels from original image
     *
     * @param bounds      source rectangle
     * @param pixels      processing pixels
     * @param origin      the current processing point
     * @param currentSize processing image current size
     */
    void process64(Rectangle2 bounds, long[] pixels, Point2 origin, Point2 currentSize);
}
