/*
 * Reduces a block of rows in place to a quarter-size block. Each row is first halved by summing
 * adjacent sample pairs, and then pairs of rows are combined into one.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg3;

public class HaarTransform implements ShortFilter {
    @Override
    public final void filter(short[] values, int offset, int length, int step) {

        // Only whole rows of step values are processed. A trailing partial row is ignored, and
        // with an odd row count the last row is skipped by halfRows.
        int rowCount = length / step;
        int halfStep = step >> 1;
        int halfRows = rowCount >> 1;

        int rowBase = offset;

        for (int y = 0; y < rowCount; y++) {
            // Horizontal filter
            for (int x = 0, src = 0; x < halfStep; x++, src += 2) {
                values[rowBase + x] = (short) (values[rowBase + src] + values[rowBase + src + 1]);
            }

            rowBase += step;
        }

        int outRow = offset;
        int srcRow = offset;
        for (int r = 0; r < halfRows; r++) {
            // Filter columns
            for (int c = 0; c < halfStep; c++) {
                // Because >> binds looser than +, the two row sums are added before shifting right
                // by 2; for example, sums 10 and 6 give 4.
                values[outRow + c] = (short) (values[srcRow + c] + values[srcRow + step + c] >> 2);
            }

            outRow += step;
            srcRow += step << 1;
        }
    }
}
