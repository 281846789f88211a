/*
 * Splits a width into segments of depth units, ending at width, and finds a position's segment by
 * binary search.
 */
package com.belvovio.viewer.internal.imaging.formats.image.core.decoding;

public class IndexTable {
    private final int[] table;

    public IndexTable(int width, int entries, int depth) {
        this.table = new int[entries + 1];

        for (int i = 0; i < this.table.length - 1; i++) {
            this.table[i + 1] = this.table[i] + depth;
        }
        // The last boundary is replaced by width: width 10, 3 entries and depth 4 give {0, 4, 8,
        // 10}.
        this.table[this.table.length - 1] = width;
    }

    public final int getSize() {
        return this.table.length;
    }

    public final int getValue(int index) {
        return this.table[index];
    }

    /**
     * Returns the largest index whose boundary is at most value. For {0, 4, 8, 10}, value 9 gives
     * 2 and value 10 gives 3. Values below 0 give 0.
     */
    public final int findIndex(int value) {
        int x = 0;
        int y = this.table.length;

        while (y - x > 1) {
            int half = (x + y) >> 1;
            if (value == this.table[half]) {
                x = half;
                break;
            }

            if (value < this.table[half]) {
                y = half;
            } else {
                x = half;
            }
        }

        return x;
    }
}
