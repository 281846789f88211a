/*
 * Halves each padded row of a short buffer in place, writing averaged pairs into the first half of
 * the row.
 */
package com.belvovio.viewer.internal.jpeg5;

public class InPlaceHalver implements InPlaceShortResampler {
    @Override
    public final void resampleInPlace(short[] source, int start, int length, int srcPadding) {
        // Only whole rows of srcPadding samples are processed. A remainder shorter than a row is
        // left unchanged, and so is the second half of each row.
        int times = length / srcPadding;
        int halfLine = srcPadding >> 1;
        int last = start;

        for (int i = 0; i < times; ++i) {
            int bias = 0;
            int target = 0;
            int offset = 0;

            // Each output sample averages two neighbouring inputs, alternating the rounding bias.
            while (target < halfLine) {
                // The write position target never passes the read position 2 * target, so no input
                // is overwritten before it is used.
                source[last + target] = (short) (source[last + offset] + source[last + offset + 1] + bias >> 1);
                bias ^= 1;
                ++target;
                offset += 2;
            }

            last += srcPadding;
        }

    }
}
