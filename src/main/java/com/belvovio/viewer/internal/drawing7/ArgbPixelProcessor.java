package com.belvovio.viewer.internal.drawing7;

/**
 * Provides methods to handle full (argb) processing for almost all type of pixel format
 */
public interface ArgbPixelProcessor {

    /**
     * Process partial ARGB pixel array in a specified region of original image
     * <p>
     * The bounds rectangle is describing the boundary of whole processing image region
     * The region origin point and region size parameters describing the boundary of processing region in current moment
     * <p>
     * Pixels array could be represented as two-dimentional array but it may have different data layold by origin
     *
     * @param bounds      Complete bounds of processing image
     * @param pixels      Partial array of pixels
     * @param origin      Current processing region origin root
     * @param currentSize Current processing region size
     */
    void process(Rectangle2 bounds, Color2[] pixels, Point2 origin, Point2 currentSize);
}
