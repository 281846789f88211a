/*
 * Upsamples a half-resolution chroma plane to twice its width and height by interpolation. It
 * reads the first h2 rows (stride maxH) and the first w2 samples of each, and writes 2*h2 rows of
 * 2*w2 samples into a new array. Each output value mixes the nearest source sample 3:1 with a
 * vertical neighbour, then 3:1 with a horizontal neighbour, so results are sums scaled down by 16
 * with rounding.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg2;

import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameComponent;

class ChromaInterpolator implements ByteBlockDecoder {
    private final FrameComponent component;
    private final int width;
    private final int height;

    public ChromaInterpolator(FrameComponent component, int i, int maxV) {
        this.component = component;
        width = i;
        height = maxV;
    }

    public final byte[] decodeBlock(final byte[] b, int maxH, int maxV) {
        // Asserts through DebugLog that the input holds exactly maxH*maxV samples, the same size
        // as the output array.
        DebugLog.check(maxH * maxV == b.length);

        int w2 = maxH >> 1;
        int h2 = maxV >> 1;

        byte[] output = new byte[maxH * maxV];

        int outIndex = 0;
        int outIndex2 = 0;
        for (int i = 0; i < h2; ++i) {
            // Compute output line + 0 and + 1 pixels for line i
            for (int j = 0; j < 2; ++j) {
                int sampleIndex = i * maxH;
                // The first output row of each pair blends with the row above; source row 0 blends
                // with itself, which clamps the top edge.
                int sampleIndex2 = i == 0 ? 0 : (i - 1) * maxH;

                if (j == 1) {
                    // The second output row of the pair blends with the row below, and the last
                    // source row blends with itself, which clamps the bottom edge.
                    sampleIndex2 = i == h2 - 1 ? i * maxH : (i + 1) * maxH;
                }

                // Weight the current row 3:1 against the row above (first pass) or below (second pass)
                int a = ((b[sampleIndex++] & 0xFF) * 3) + (b[sampleIndex2++] & 0xFF);
                int b2 = ((b[sampleIndex++] & 0xFF) * 3) + (b[sampleIndex2++] & 0xFF);

                // The left edge has no left neighbour, so the first vertical sum is weighted by 4;
                // for uniform samples of 100, a is 400 and (1600 + 8) >> 4 gives 100.
                output[outIndex + outIndex2++] = (byte) ((a * 4 + 8) >> 4);
                output[outIndex + outIndex2++] = (byte) ((a * 3 + b2 + 7) >> 4);

                int a0 = a;
                int b0 = b2;

                for (int k = 0; k < w2 - 2; ++k) {
                    int a1 = ((b[sampleIndex++] & 0xFF) * 3) + (b[sampleIndex2++] & 0xFF);
                    // Each interior source column gives two outputs: its vertical sum mixed 3:1
                    // with the left neighbour's sum, then 3:1 with the right neighbour's sum, with
                    // rounding offsets alternating between +8 and +7.
                    output[outIndex + outIndex2++] = (byte) ((b0 * 3 + a0 + 8) >> 4);
                    output[outIndex + outIndex2++] = (byte) ((b0 * 3 + a1 + 7) >> 4);
                    a0 = b0;
                    b0 = a1;
                }
                output[outIndex + outIndex2++] = (byte) ((b0 * 3 + a0 + 8) >> 4);
                // The right edge mirrors the left edge, weighting the last vertical sum by 4.
                output[outIndex + outIndex2] = (byte) ((b0 * 4 + 7) >> 4);

                // Moves to the next output row and resets the column position to 0.
                outIndex += maxH;
                outIndex2 = 0;
            }
        }

        return output;
    }
}
