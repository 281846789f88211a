package com.belvovio.viewer.internal.bitpacking;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;

/**
 * The Passthrough predictor.
 */
public class PassthroughPredictor extends PredictorBase {
    /**
     * Initializes a new instance of the <see cref="PassthroughPredictor"/> class.
     *
     * @param bitsPerPixel  The bits per pixel.
     * @param width  The width.
     * @param height The height.
     * @param region The region.
     */
    public PassthroughPredictor(int bitsPerPixel, int width, int height, Rectangle2 region) {
        // Decodes nothing and only advances the output count, so the base class walks the region
        // with the data unchanged.
        super(bitsPerPixel, width, height, region.copy());
    }

    /**
     * Predicts the row for the given bytes.
     *
     * @param outOffset The output.
     * @param data      The data.
     * @param offset    The offset.
     * @param length    The bits to skip.
     * @param count     The count.
     */
    @Override
    protected void predictRow(int[] outOffset, ByteBuffer2 data, int offset, int length, int count) {
        // The data is left untouched; only the pixel count is recorded.
        outOffset[0] += count;
    }
}
