/*
 * Halves each line of a short buffer in place, averaging sample pairs into the line's first half.
 */
package com.belvovio.viewer.internal.c.a.t.b.tilelayout;

class RowHalvingFilter implements RowFilter {
    @Override
    public final void filterRow(short[] samplesPerLine, int count) {
        int lineCount = samplesPerLine.length / count;
        int lineSamples = count >> 1;
        int i = 0;
        for (int j = 0; j < lineCount; ++j) {
            // rounding bias alternates between 0 and 1
            int bias = 0;
            int s = 0;
            int t = 0;
            for (; t < lineSamples; ++t, s += 2) {
                // Example: pairs 5, 6 and 5, 6 give 11 >> 1 = 5, then 12 >> 1 = 6.
                samplesPerLine[i + t] = (short) ((samplesPerLine[i + s] + samplesPerLine[i + s + 1] + bias) >> 1);
                bias ^= 1;
            }

            i += count;
        }
    }
}
