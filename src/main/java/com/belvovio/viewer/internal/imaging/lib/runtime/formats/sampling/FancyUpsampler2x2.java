/*
 * Doubles a quarter-size block in both directions. The source samples sit in the top-left quarter
 * of a width by height array, and each one becomes two rows of two outputs. Each output row blends
 * the source row 3:1 with the row above or below it, then interpolates horizontally as
 * FancyUpsampler2x does.
 */
package com.belvovio.viewer.internal.imaging.lib.runtime.formats.sampling;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.jpeg8.DecoderState;

class FancyUpsampler2x2 implements Upsampler {
    private final DecoderState component;
    private final int blockWidth, blockHeight;

    public FancyUpsampler2x2(DecoderState component, int width, int height) {
        this.component = component;
        blockWidth = width;
        blockHeight = height;
    }

    @Override
    public final byte[] upsample(byte[] source, int width, int height) {
        // The source array must be full size, even though only its first halfHeight rows and
        // halfWidth columns are read.
        Diagnostics.assertTrue(width * height == source.length);
        int halfWidth = width >> 1, halfHeight = height >> 1;

        byte[] dest = new byte[width * height];
        int srow1, srow2, di;

        for (int i = 0, dr = 0; i < halfHeight; i++) {
            for (int j = 0; j < 2; j++, dr++) {
                srow1 = i * width;

                // The upper output row mixes with the row above and the lower one with the row
                // below; at the top and bottom edges the source row itself stands in.
                if (j == 0) {
                    srow2 = i == 0 ? 0 : (i - 1) * width;
                } else {
                    srow2 = i == halfHeight - 1 ? i * width : (i + 1) * width;
                }

                di = dr * width;

                int currentInterpolatedSample1 = (3 * (source[srow1++] & 0xFF)) + (source[srow2++] & 0xFF);
                int currentInterpolatedSample2 = (3 * (source[srow1++] & 0xFF)) + (source[srow2++] & 0xFF);
                dest[di++] = (byte) ((currentInterpolatedSample1 * 4 + 8) >> 4);
                dest[di++] = (byte) ((currentInterpolatedSample1 * 3 + currentInterpolatedSample2 + 7) >> 4);

                int previousInterpolatedSample = currentInterpolatedSample1;
                int currentInterpolatedSample = currentInterpolatedSample2;

                // Runs halfWidth - 2 times, so with two leading and two trailing writes each row
                // gets exactly width outputs when width is even. Example: width 8 gives 2 + 2*2 +
                // 2 = 8.
                for (int k = 0; k < halfWidth - 2; k++) {
                    int iPartial = (3 * (source[srow1++] & 0xFF)) + (source[srow2++] & 0xFF);
                    dest[di++] = (byte) ((currentInterpolatedSample * 3 + previousInterpolatedSample + 8) >> 4);
                    dest[di++] = (byte) ((currentInterpolatedSample * 3 + iPartial + 7) >> 4);

                    previousInterpolatedSample = currentInterpolatedSample;
                    currentInterpolatedSample = iPartial;
                }

                dest[di++] = (byte) ((currentInterpolatedSample * 3 + previousInterpolatedSample + 8) >> 4);
                dest[di] = (byte) ((currentInterpolatedSample * 4 + 7) >> 4);
            }
        }

        return dest;
    }
}
