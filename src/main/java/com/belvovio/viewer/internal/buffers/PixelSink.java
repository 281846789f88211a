package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.imaging.IPixelProcessor;

/**
 * Passes processed pixels to a target {@link ContextFactory}.
 */
public class PixelSink implements IPixelProcessor {
    private final ContextFactory sink;

    /**
     * Initializes a new instance of the {@link PixelSink} class.
     *
     * @param sink Target that receives the pixels.
     */
    public PixelSink(ContextFactory sink) {
        this.sink = sink;
    }

    /**
     * Passes the pixels of the specified rectangle to the target.
     *
     * @param dstBound Rectangle of the pixels.
     * @param palette  Pixel values.
     * @param offset   Not used.
     * @param srcSize  Not used.
     */
    public void process(Rectangle2 dstBound, int[] palette, Point2 offset, Point2 srcSize) {
        // The bounds are copied, so the sink never shares the caller's rectangle. The pixel array
        // is passed as is, and offset and srcSize are ignored.
        sink.savePixels(dstBound.copy(), palette);
    }
}
