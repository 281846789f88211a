/*
 * Writes packed ARGB ints into the caller's array for rows of four-byte pixels. The fourth byte's
 * running sum becomes the top (alpha) byte, and the first three fill red, green and blue.
 * onRowStart clears the sums; convertRow and flushPixels both add deltas to the same saved sums,
 * flushPixels without writing output, so within a row they must be called in source order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

/**
 * Decodes rows whose channels are stored as running differences, accumulating each channel modulo 256.
 */
public class CumulativeArgbRowDecoder extends Argb32Reader {
    /**
     * Per-channel sums carried from pixel to pixel and between calls in a row; held as bytes and
     * read back with & 0xFF.
     */
    private byte channel1Sum;
    private byte channel2Sum;
    private byte channel3Sum;
    private byte channel4Sum;

    public CumulativeArgbRowDecoder(int bitsPerPixel, int pixelsWidth, int pixelsHeight, Rectangle2 imageRect2) {
        super(bitsPerPixel, pixelsWidth, pixelsHeight, imageRect2.Clone());
    }

    @Override
    protected void convertRow(Object processedRow, int[] position, ByteBuffer2 row, int sourcePosition, int lastMeaningfulPixel, int firstMeaningfulPixel) {
        int[] colors = TypeHelper.castTo(processedRow, int[].class);
        int channelLocal1 = channel1Sum & 0xFF;
        int channelLocal2 = channel2Sum & 0xFF;
        int channelLocal3 = channel3Sum & 0xFF;
        int channelLocal4 = channel4Sum & 0xFF;

        for (int index = 0; index < firstMeaningfulPixel; index++) {
            // Example: deltas of 10 and then 250 on a zero sum give 10 and then 260, which wraps
            // to 4.
            channelLocal1 = (byte) ((row.getByte(sourcePosition + 0) & 0xFF) + channelLocal1) & 0xFF;
            channelLocal2 = (byte) ((row.getByte(sourcePosition + 1) & 0xFF) + channelLocal2) & 0xFF;
            channelLocal3 = (byte) ((row.getByte(sourcePosition + 2) & 0xFF) + channelLocal3) & 0xFF;
            channelLocal4 = (byte) ((row.getByte(sourcePosition + 3) & 0xFF) + channelLocal4) & 0xFF;
            // Reorders to ARGB: alpha comes from the fourth sum, then red, green and blue from the
            // first, second and third.
            colors[position[0]++] = channelLocal4 << 24 | channelLocal1 << 16 | channelLocal2 << 8 | channelLocal3;
            sourcePosition += Stride;
        }

        // Stored back so the next call for this row resumes from the last decoded pixel.
        channel1Sum = (byte) channelLocal1;
        channel2Sum = (byte) channelLocal2;
        channel3Sum = (byte) channelLocal3;
        channel4Sum = (byte) channelLocal4;
    }

    /**
     * Zero sums at the start of a row make each row decode independently of the one before.
     */
    @Override
    protected void onRowStart() {
        channel1Sum = 0;
        channel2Sum = 0;
        channel3Sum = 0;
        channel4Sum = 0;
    }

    /**
     * Consumes the deltas of pixels that are not emitted, keeping the sums correct for any pixels
     * that follow in the row.
     */
    @Override
    protected void flushPixels(ByteBuffer2 row, int sourcePosition, int lastMeaningfulPixel, int firstMeaningfulPixel) {
        int channelLocal1 = channel1Sum & 0xFF;
        int channelLocal2 = channel2Sum & 0xFF;
        int channelLocal3 = channel3Sum & 0xFF;
        int channelLocal4 = channel4Sum & 0xFF;
        for (int index = 0; index < firstMeaningfulPixel; index++) {
            channelLocal1 = (byte) ((row.getByte(sourcePosition + 0) & 0xFF) + channelLocal1) & 0xFF;
            channelLocal2 = (byte) ((row.getByte(sourcePosition + 1) & 0xFF) + channelLocal2) & 0xFF;
            channelLocal3 = (byte) ((row.getByte(sourcePosition + 2) & 0xFF) + channelLocal3) & 0xFF;
            channelLocal4 = (byte) ((row.getByte(sourcePosition + 3) & 0xFF) + channelLocal4) & 0xFF;
            sourcePosition += Stride;
        }

        channel1Sum = (byte) channelLocal1;
        channel2Sum = (byte) channelLocal2;
        channel3Sum = (byte) channelLocal3;
        channel4Sum = (byte) channelLocal4;
    }
}
