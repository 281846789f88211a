/*
 * Undoes horizontal differencing for pixels made of 16-bit samples: each sample is replaced in the
 * source by its running sum, modulo 65536, over the row so far, read and written in the byte order
 * chosen at construction. accumulator keeps one sum per sample between calls; resetState zeroes it
 * at row starts, and prefillPending advances the sums over skipped pixels without writing.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rowconvert;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;

import java.util.Arrays;

public class WordPredictorConverter extends PredictiveRowConverter {
    private final int pixelBytes;

    private final int wordCount;
    private final int[] accumulator;
    private final boolean littleEndian; // byte order within each 16-bit sample

    public WordPredictorConverter(int bitsPerPixel, int width, int height, Rectangle2 rect, int endianess) {
        super(bitsPerPixel, width, height, rect.copy());

        pixelBytes = bitsPerPixel / 8;
        // Only the value 18761 selects little-endian samples; any other value reads them high byte
        // first.
        littleEndian = endianess == 18761;

        // Samples per pixel, e.g. 48 bits per pixel gives 6 bytes and 3 samples.
        wordCount = pixelBytes / 2;
        accumulator = new int[wordCount];
    }

    @Override
    protected void applyPredictor(int[] dstOffset, ByteSource src, int offset, int headerOffset, int length) {

        int[] unsignedShortAccumulator = new int[wordCount];
        System.arraycopy(accumulator, 0, unsignedShortAccumulator, 0, wordCount);

        if(littleEndian) {
            for (int i = 0; i < length; i++) {
                for(int j=0; j<wordCount; j++)
                {
                    // The sample is read as a signed short; adding it and masking still gives the
                    // sum modulo 65536, e.g. 0xFFFF reads as -1 and 0 + -1 masked is 0xFFFF, after
                    // which a sample of 2 gives 1.
                    short oldShortValue = (short)(((src.getByte(offset + j * 2 + 1) & 0xFF) << 8) | (src.getByte(offset + j * 2) & 0xFF));

                    unsignedShortAccumulator[j] = (unsignedShortAccumulator[j] + oldShortValue) & 0xFFFF;

                    // The sum is written back in the same low-byte-first order it was read.
                    src.setByte(offset + j * 2 + 1, (byte)(unsignedShortAccumulator[j] >> 8));
                    src.setByte(offset + j * 2, (byte)(unsignedShortAccumulator[j] & 0xFF));
                }
                offset += pixelBytes;
            }
        }
        else {
            for (int i = 0; i < length; i++) {
                for(int j=0; j<wordCount; j++)
                {
                    // Big-endian path: high byte first, otherwise the same as above.
                    short oldShortValue = (short)(((src.getByte(offset + j * 2) & 0xFF) << 8) | (src.getByte(offset + j * 2 + 1) & 0xFF));

                    unsignedShortAccumulator[j] = (unsignedShortAccumulator[j] + oldShortValue) & 0xFFFF;

                    src.setByte(offset + j * 2, (byte)(unsignedShortAccumulator[j] >> 8));
                    src.setByte(offset + j * 2 + 1, (byte)(unsignedShortAccumulator[j] & 0xFF));
                }
                offset += pixelBytes;
            }
        }

        // Advances the pixel counter used by the base class's destination limit; the shift
        // argument is not read.
        dstOffset[0] += length;
        System.arraycopy(unsignedShortAccumulator, 0, accumulator, 0, wordCount);
    }

    @Override
    protected void resetState() {
        Arrays.fill(accumulator, 0);
    }

    @Override
    protected void prefillPending(ByteSource data, int oldOffset, int shift, int count) {
        // Same sums as applyPredictor but with the source left untouched, so the state is right
        // where output starts.
        int[] unsignedShortAccumulator = new int[wordCount];
        System.arraycopy(accumulator, 0, unsignedShortAccumulator, 0, wordCount);

        if(littleEndian) {
            for (int i = 0; i < count; i++) {
                for(int j=0; j<wordCount; j++)
                {
                    short oldShortValue = (short)(((data.getByte(oldOffset + j * 2 + 1) & 0xFF) << 8) | (data.getByte(oldOffset + j * 2) & 0xFF));

                    unsignedShortAccumulator[j] = (unsignedShortAccumulator[j] + oldShortValue) & 0xFFFF;

                }
                oldOffset += pixelBytes;
            }
        }
        else {
            for (int i = 0; i < count; i++) {
                for(int j=0; j<wordCount; j++)
                {
                    short oldShortValue = (short)(((data.getByte(oldOffset + j * 2) & 0xFF) << 8) | (data.getByte(oldOffset + j * 2 + 1) & 0xFF));

                    unsignedShortAccumulator[j] = (unsignedShortAccumulator[j] + oldShortValue) & 0xFFFF;
                }
                oldOffset += pixelBytes;
            }
        }

        System.arraycopy(unsignedShortAccumulator, 0, accumulator, 0, wordCount);
    }
}
