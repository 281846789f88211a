package com.belvovio.viewer.internal.bitpacking;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;

import java.util.Arrays;

/**
 * The Multi Word predictor.
 */
public class MultiWordPredictor extends PredictorBase {
    private final int[] accumulator;
    private final int rowBytes;
    private final int samplesPerRow;
    private final boolean littleEndian;

    /**
     * Initializes a new instance of the <see cref="MultiWordPredictor"/> class.
     *
     * @param bitsPerPixel  The bits per pixel.
     * @param width         The width.
     * @param height        The height.
     * @param region        The region.
     * @param byteOrder     The byte order.
     */
    public MultiWordPredictor(int bitsPerPixel, int width, int height, Rectangle2 region, int byteOrder) {
        super(bitsPerPixel, width, height, region.copy());
        this.rowBytes = bitsPerPixel / 8;
        // 18761 (0x4949) denotes the little-endian byte order
        this.littleEndian = byteOrder == 18761;
        // This is the number of 16-bit samples per pixel. 48 bits per pixel gives 6 bytes and 3
        // samples.
        this.samplesPerRow = rowBytes / 2;
        this.accumulator = new int[samplesPerRow];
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
        int[] sum = new int[samplesPerRow];
        System.arraycopy(accumulator, 0, sum, 0, samplesPerRow);
        // In little-endian order the low byte comes first; the other branch reads the high byte
        // first.
        if (littleEndian) {
            for (int i = 0; i < count; i++) {
                for (int j = 0; j < samplesPerRow; j++) {
                    // The short sign-extends, but masking the sum to 16 bits makes that harmless.
                    // For example, 1 plus (short) 0xFFFF gives 0.
                    short v = (short) (((data.getElement(offset + 2 * j + 1) & 0xFF) << 8) | (data.getElement(offset + 2 * j) & 0xFF));
                    sum[j] = (sum[j] + v) & 0xFFFF;
                    data.setElement(offset + 2 * j + 1, (byte) (sum[j] >> 8));
                    data.setElement(offset + 2 * j, (byte) (sum[j] & 0xFF));
                }

                offset += rowBytes;
            }
        } else {
            for (int i = 0; i < count; i++) {
                for (int j = 0; j < samplesPerRow; j++) {
                    short v = (short) (((data.getElement(offset + 2 * j) & 0xFF) << 8) | (data.getElement(offset + 2 * j + 1) & 0xFF));
                    sum[j] = (sum[j] + v) & 0xFFFF;
                    data.setElement(offset + 2 * j, (byte) (sum[j] >> 8));
                    data.setElement(offset + 2 * j + 1, (byte) (sum[j] & 0xFF));
                }

                offset += rowBytes;
            }
        }

        outOffset[0] += count;
        // The sums carry over, so rows split across calls decode the same as whole rows.
        System.arraycopy(sum, 0, accumulator, 0, samplesPerRow);
    }

    /**
     * Resets accumulator.
     */
    @Override
    protected void resetAccumulator() {
        Arrays.fill(accumulator, 0);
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
        // This accumulates skipped pixels without rewriting them, keeping the sums aligned with
        // the data.
        int[] sum = new int[samplesPerRow];
        System.arraycopy(accumulator, 0, sum, 0, samplesPerRow);
        if (littleEndian) {
            for (int i = 0; i < bitSkip; i++) {
                for (int j = 0; j < samplesPerRow; j++) {
                    short v = (short) (((data.getElement(offset + 2 * j + 1) & 0xFF) << 8) | (data.getElement(offset + 2 * j) & 0xFF));
                    sum[j] = (sum[j] + v) & 0xFFFF;
                }

                offset += rowBytes;
            }
        } else {
            for (int i = 0; i < bitSkip; i++) {
                for (int j = 0; j < samplesPerRow; j++) {
                    short v = (short) (((data.getElement(offset + 2 * j) & 0xFF) << 8) | (data.getElement(offset + 2 * j + 1) & 0xFF));
                    sum[j] = (sum[j] + v) & 0xFFFF;
                }

                offset += rowBytes;
            }
        }

        System.arraycopy(sum, 0, accumulator, 0, samplesPerRow);
    }
}
