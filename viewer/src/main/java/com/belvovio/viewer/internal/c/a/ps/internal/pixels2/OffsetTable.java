/*
 * Holds count + 1 segment boundaries, each stride apart starting from 0, with the last one
 * replaced by length, and finds the segment that contains an offset.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixels2;

public class OffsetTable {
    private final int[] offsets;

    public OffsetTable(int length, int count, int stride) {
        offsets = new int[count + 1];

        for (int i = 0; i < count; i++)
            offsets[i + 1] = offsets[i] + stride;

        offsets[offsets.length - 1] = length;
    }

    public int size() {
        return offsets.length;
    }

    public int offsetAt(int index) {
        return offsets[index];
    }

    // Binary search for the index of the segment that contains the offset.
    public int indexOf(int offset) {
        // Example: length 10, count 3 and stride 4 give {0, 4, 8, 10}. indexOf(9) narrows to 2,
        // indexOf(10) hits an exact match at 3, and in that table any offset below 0 returns 0.
        int low = 0;
        int high = offsets.length;
        while ((high - low) > 1) {
            int medium = (low + high) >> 1;
            if (offset == offsets[medium]) {
                low = medium;
                break;
            } else if (offset < offsets[medium])
                high = medium;
            else
                low = medium;
        }
        return low;
    }
}
