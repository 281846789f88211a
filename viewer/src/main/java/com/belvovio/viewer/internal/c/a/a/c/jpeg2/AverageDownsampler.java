/*
 * Halves a buffer of short rows in both directions in place, leaving each 2x2 average at the top
 * left with the original stride.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg2;

class AverageDownsampler implements ShortRowProcessor {
    public final void processRow(short[] queue, int cols) {
        int rows = queue.length / cols;
        int w = cols >> 1;
        int h = rows >> 1;
        int rows2 = 0;
        for (int row = 0; row < rows; row++) {
            int col2 = 0;
            for (int col = 0; col2 < w; col = col + 1 + 1) {
                // This pass stores unscaled pair sums in each row's left half. The second pass
                // adds two rows and shifts by 2, so 10, 20, 30, 40 give (30 + 70) >> 2 = 25.
                queue[rows2 + col2] = (short) (queue[rows2 + col] + queue[rows2 + col + 1]);
                col2++;
            }
            rows2 += cols;
        }
        int rows3 = 0;
        int rows4 = 0;
        for (int row2 = 0; row2 < h; row2++) {
            for (int col3 = 0; col3 < w; col3++) {
                queue[rows3 + col3] = (short) (queue[rows4 + col3] + queue[rows4 + cols + col3] >> 2);
            }
            rows3 += cols;
            rows4 += cols << 1;
        }
    }
}
