/*
 * Undoes horizontal differencing for pixels made of whole bytes: each byte lane of a pixel is
 * replaced in the source by the running sum, modulo 256, of that lane over the row so far. The
 * sums stay in accumulator between calls; resetState zeroes them at row starts, and prefillPending
 * advances them over pixels that are skipped without being rewritten.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rowconvert;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;

import java.util.Arrays;

public class BytePredictorConverter extends PredictiveRowConverter {

    private final int pixelBytes;
    private final byte[] accumulator;

    public BytePredictorConverter(int bitsPerPixel, int width, int height, Rectangle2 rect) {
        super(bitsPerPixel, width, height, rect.copy());

        // One accumulator entry per byte of a pixel, e.g. 3 for 24 bits per pixel.
        pixelBytes = bitsPerPixel / 8;
        accumulator = new byte[pixelBytes];
    }

    @Override
    protected void applyPredictor(int[] dstOffset, ByteSource src, int offset, int headerOffset, int length) {

        int[] unsignedByteAccumulator = new int[pixelBytes];

        for (int i = 0; i < pixelBytes; i++) {
            unsignedByteAccumulator[i] = accumulator[i] & 0xFF;
        }

        for (int i = 0; i < length; i++) {
            for(int j=0; j<pixelBytes; j++)
            {
                // Lane values 10, 5, 250, 10 become 10, 15, 9, 19, since 15 + 250 wraps to 9.
                unsignedByteAccumulator[j] = (byte)(unsignedByteAccumulator[j] + (src.getByte(offset + j) & 0xFF)) & 0xFF;
                src.setByte(offset + j, (byte)unsignedByteAccumulator[j]);
            }
            offset += pixelBytes;
        }



        // Advances the pixel counter that the base class checks against its destination limit; the
        // shift argument is not read.
        dstOffset[0] += length;
        for (int i = 0; i < pixelBytes; i++) {
            accumulator[i] = (byte)unsignedByteAccumulator[i];
        }
    }

    @Override
    protected void resetState() {
        Arrays.fill(accumulator, (byte)0);
    }

    @Override
    protected void prefillPending(ByteSource data, int oldOffset, int shift, int count) {
        int[] unsignedByteAccumulator = new int[pixelBytes];
        for (int i = 0; i < pixelBytes; i++) {
            unsignedByteAccumulator[i] = accumulator[i] & 0xFF;
        }

        for (int i = 0; i < count; i++) {
            for(int j=0; j<pixelBytes; j++)
            {
                // Same sums as applyPredictor, but the source is left untouched.
                unsignedByteAccumulator[j] = (byte)(unsignedByteAccumulator[j] + (data.getByte(oldOffset + j) & 0xFF)) & 0xFF;
            }
            oldOffset += pixelBytes;
        }

        for (int i = 0; i < pixelBytes; i++) {
            accumulator[i] = (byte)unsignedByteAccumulator[i];
        }
    }
}
