package com.belvovio.viewer.internal.bitpacking;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;

import java.util.Arrays;

/**
 * The Byte predictor.
 */
public class BytePredictor extends PredictorBase {
    private final byte[] accumulator;
    private final int rowBytes;

    /**
     * Initializes a new instance of the <see cref="BytePredictor"/> class.
     *
     * @param bitsPerPixel  The bits per pixel.
     * @param width  The width.
     * @param height The height.
     * @param region The region.
     */
    public BytePredictor(int bitsPerPixel, int width, int height, Rectangle2 region) {
        super(bitsPerPixel, width, height, region.copy());
        // This is whole bytes per pixel. Below 8 bits per pixel it is 0, and the loops then change
        // nothing.
        rowBytes = bitsPerPixel / 8;
        accumulator = new byte[rowBytes];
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
        // Each byte becomes the running sum of the same byte across the pixels, modulo 256, and is
        // written in place. A previous value of 250 plus 10 gives 4.
        int[] sum = new int[rowBytes];
        for (int i = 0; i < rowBytes; i++)
            sum[i] = accumulator[i] & 0xFF;

        for (int i = 0; i < count; i++) {
            for (int j = 0; j < rowBytes; j++) {
                sum[j] = (sum[j] + (data.getElement(offset + j) & 0xFF)) & 0xFF;
                data.setElement(offset + j, (byte) sum[j]);
            }

            offset += rowBytes;
        }

        outOffset[0] += count;
        // The last sums are kept so a later call on the same row continues from them.
        for (int i = 0; i < rowBytes; i++)
            accumulator[i] = (byte) sum[i];
    }

    /**
     * Resets accumulator.
     */
    @Override
    protected void resetAccumulator() {
        Arrays.fill(accumulator, (byte) 0);
    }

    /**
     * Predicts the segment for the given bytes.
     *
     * @param data    The data.
     * @param offset  The offset.
     * @param length  The bits to skip.
     * @param bitSkip The count of pixels.
     */
    @Override
    protected void predictSegment(ByteBuffer2 data, int offset, int length, int bitSkip) {
        // This is the same summation without writing, used for pixels that are not output; the
        // last parameter is a pixel count.
        int[] sum = new int[rowBytes];
        for (int i = 0; i < rowBytes; i++)
            sum[i] = accumulator[i] & 0xFF;

        for (int i = 0; i < bitSkip; i++) {
            for (int j = 0; j < rowBytes; j++)
                sum[j] = (sum[j] + (data.getElement(offset + j) & 0xFF)) & 0xFF;

            offset += rowBytes;
        }

        for (int i = 0; i < rowBytes; i++)
            accumulator[i] = (byte) sum[i];
    }
}
