/*
 * Enlarges a component block by repetition: each source sample is repeated hs times across a row,
 * and each finished row is copied to the following vs - 1 rows. hs and vs come from dividing the
 * stored block height and block size by the component's two packed nibbles.
 */
package com.belvovio.viewer.internal.imaging.lib.runtime.formats.sampling;

import com.belvovio.viewer.internal.jpeg8.ByteArrays;
import com.belvovio.viewer.internal.jpeg8.DecoderState;

class NearestNeighborUpsampler implements Upsampler {
    private final DecoderState component;
    private final int blockWidth, blockHeight, blockSize;

    public NearestNeighborUpsampler(DecoderState component, int width, int height, int dctSize) {
        this.component = component;
        blockWidth = width;
        blockHeight = height;
        blockSize = dctSize;
    }

    @Override
    public final byte[] upsample(byte[] source, int width, int height) {
        // Integer division, so a zero nibble throws ArithmeticException. Example: block height 16
        // and nibble 2 give hs = 8.
        int hs = blockHeight / (component.getPackedHighNibble() & 0xFF);
        int vs = blockSize / (component.getPackedLowNibble() & 0xFF);
        // Source and destination rows share one stride, and a source row uses only its first count
        // * 8 entries. Source row sy advances once per outer pass, while the destination row
        // advances by vs.
        int sourceStride = (component.count * hs * 8);
        int destinationStride = component.count * hs * 8;
        int blocks = source.length / destinationStride;
        byte[] dest = new byte[destinationStride * blocks];

        for (int i = 0, sy = 0; i < blocks; i++, sy++) {
            for (int j = 0, dx = 0; j < component.count * 8; j++) {
                byte sourcePixel = source[sy * sourceStride + j];

                // Repeats each source sample hs times.
                for (int k = hs; k > 0; k--) {
                    dest[i * sourceStride + dx] = sourcePixel;
                    dx++;
                }
            }

            if (vs > 1) {
                // One filled row is copied to the next vs - 1 rows, and i advances with it,
                // so the outer loop does not fill those rows again.
                for (int j = 1; j < vs; j++) {
                    ByteArrays.copy(
                            dest, i * sourceStride,
                            dest, (i + 1) * sourceStride,
                            component.count * 8 * hs);
                    i++;
                }
            }
        }

        return dest;
    }
}
