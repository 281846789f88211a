package com.belvovio.viewer.internal.bitpacking;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;

/**
 * The Word predictor.
 */
public class WordPredictor extends PredictorBase {
    /**
     * Rebuilds one 16-bit sample per pixel from differences, stepping 2 bytes per pixel whatever
     * the bits per pixel.
     */
    private int accumulator;
    private final boolean littleEndian;

    /**
     * Initializes a new instance of the <see cref="WordPredictor"/> class.
     *
     * @param bitsPerPixel  The bits per pixel.
     * @param width  The width.
     * @param height The height.
     * @param region The region.
     * @param byteOrder     The byte order.
     */
    public WordPredictor(int bitsPerPixel, int width, int height, Rectangle2 region, int byteOrder) {
        super(bitsPerPixel, width, height, region.copy());
        // 18761 (0x4949) denotes the little-endian byte order
        this.littleEndian = byteOrder == 18761;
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
        int sum = accumulator;
        // In little-endian order the low byte is at offset; the other branch has the high byte at
        // offset.
        if (littleEndian) {
            for (int i = 0; i < count; i++) {
                int v = data.getElement(offset) & 0xFF;
                v |= ((data.getElement(offset + 1) & 0xFF) << 8);
                // The sum wraps at 16 bits, so 0xFFF0 plus 0x0020 gives 0x0010.
                sum = ((sum & 0xFFFF) + v) & 0xFFFF;
                data.setElement(offset, (byte) (sum & 0xFFFF & 0xFF));
                data.setElement(offset + 1, (byte) ((sum & 0xFFFF) >> 8));
                offset += 2;
            }
        } else {
            for (int i = 0; i < count; i++) {
                int v = data.getElement(offset + 1) & 0xFF;
                v |= ((data.getElement(offset) & 0xFF) << 8);
                sum = ((sum & 0xFFFF) + v) & 0xFFFF;
                data.setElement(offset + 1, (byte) (sum & 0xFFFF & 0xFF));
                data.setElement(offset, (byte) ((sum & 0xFFFF) >> 8));
                offset += 2;
            }
        }

        outOffset[0] += count;
        // The sum carries over so rows split across calls continue correctly.
        accumulator = sum;
    }

    /**
     * Resets accumulator.
     */
    @Override
    protected void resetAccumulator() {
        accumulator = 0;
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
        // This accumulates skipped pixels without writing them back, so later output starts from
        // the right sum.
        int sum = accumulator;
        if (littleEndian) {
            for (int i = 0; i < bitSkip; i++) {
                int v = data.getElement(offset) & 0xFF;
                v |= ((data.getElement(offset + 1) & 0xFF) << 8);
                sum = ((sum & 0xFFFF) + v) & 0xFFFF;
                offset += 2;
            }
        } else {
            for (int i = 0; i < bitSkip; i++) {
                int v = data.getElement(offset + 1) & 0xFF;
                v |= ((data.getElement(offset) & 0xFF) << 8);
                sum = ((sum & 0xFFFF) + v) & 0xFFFF;
                offset += 2;
            }
        }

        accumulator = sum;
    }
}
