/*
 * Builds an hIST chunk body: the 4-byte type followed by one 2-byte slot per frequency.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngchunks;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.x;

public class HistogramChunk extends PngChunk2 {
    private int[] frequencies;

    public int[] getFrequencies() {
        return frequencies;
    }

    public void setFrequencies(int[] frequencies) {
        this.frequencies = frequencies;
    }

    @Override
    protected byte[] buildBody() {
        // The size is 4 + 2n. Three frequencies give 10 bytes, filled at offsets 4, 6 and 8. An
        // empty array gives just the type, and a null array throws here.
        byte[] bytes = new byte[4 + frequencies.length * 2];
        x.c((((int) ('h')) << 24) | (((int) ('I')) << 16) | (((int) ('S')) << 8) | ((int) ('T')), bytes, 0);
        int idx = 4;
        for (int i = 0; i < frequencies.length; i++) {
            x.b(frequencies[i], bytes, idx);
            idx += 2;
        }
        return bytes;
    }
}
