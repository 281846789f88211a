package com.belvovio.viewer.internal.jpeg7;

/**
 * 1/2H Row filter (h2 v1)
 */
public class HalfRowFilter implements RowFilter {

    @Override
    public final void filterRow(short[] samples, int start, int length, int width) {
        // Only whole rows are filtered, and a trailing partial row is left as is.
        int rollover = length / width;
        int volume = width >> 1;

        int offset = start;
        for (int i = 0; i < rollover; i++, offset += width) {
            // average adjacent pairs into the first half of the row
            for (int j = 0, k = 0, ii = 0; j < volume; j++, ii+=2) {
                // The write at j never lands ahead of the reads at 2j and 2j + 1, so filtering in
                // place is safe.
                samples[offset + j] = (short) ((samples[offset + ii] + samples[offset + ii + 1] + k) >> 1);
                // The rounding bias alternates per pair and restarts on each row.
                k ^= 1;
            }
        }
    }

}
