/*
 * Halves a short sample buffer both ways in place, averaging each 2x2 cell into the first half of
 * the first lineCount / 2 lines.
 */
package com.belvovio.viewer.internal.c.a.t.b.tilelayout;

class RowDownsampleFilter implements RowFilter {
    @Override
    public final void filterRow(short[] samplesPerLine, int count) {
        int lineCount = samplesPerLine.length / count;
        int lineSamples = count >> 1;
        int lineDownSampleCount = lineCount >> 1;
        int offset = 0;

        // sums horizontal pairs of each line
        for (int y = 0; y < lineCount; y++) {
            int i = 0;
            int j = 0;
            while (i < lineSamples) {
                samplesPerLine[offset + i] = (short) (samplesPerLine[offset + j] + samplesPerLine[offset + j + 1]);
                i++;
                j += 2;
            }
            offset += count;
        }

        // averages the pair sums of two neighbouring lines
        int i = 0;
        int j = 0;
        for (int x = 0; x < lineDownSampleCount; x++) {
            for (int y = 0; y < lineSamples; y++) {
                // Example: cell 10, 20 over 30, 40 gives sums 30 and 70, and 100 >> 2 = 25.
                samplesPerLine[j + y] = (short) ((samplesPerLine[i + y] + samplesPerLine[i + count + y]) >> 2);
            }
            j += count;
            i += count << 1;
        }
    }
}
