/*
 * Halves each short row in place, storing the pair averages in the row's left half.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg2;

class RoundingDownsampler implements ShortRowProcessor {
    public final void processRow(short[] queue, int cols) {
        int rows = queue.length / cols;
        int w = cols >> 1;
        int k = 0;
        for (int j = 0; j < rows; j++) {
            // alternating rounding bias
            int bias = 0;
            int x = 0;
            for (int i = 0; i < w; i++) {
                // The bias alternates 0 and 1, so two pairs of 3, 4 give 3 then 4.
                queue[k + i] = (short) ((queue[k + x] + queue[(k + x) + 1] + bias) >> 1);
                bias ^= 1;
                x += 2;
            }
            k += cols;
        }
    }
}
