/*
 * Splits a length into sections of baseSize whose final boundary is forced to size, and finds by
 * binary search which section holds a given offset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.offsets;

public class OffsetTable {
    private final int[] offsets;

    public OffsetTable(int size, int numSections, int baseSize) {
        // numSections + 1 boundaries with offsets[k] = k × baseSize, then the last is replaced by
        // size; e.g. size 10 with 3 sections of 3 gives [0, 3, 6, 10].
        offsets = new int[numSections + 1];
        for (int i = 0; i < numSections; i++) {
            offsets[i + 1] = offsets[i] + baseSize;
        }
        offsets[offsets.length - 1] = size;
    }

    public int count() {
        // Counts boundaries, which is one more than the number of sections.
        return offsets.length;
    }

    public int get(int index) {
        return offsets[index];
    }

    // Binary search for the section whose start offset is the last one not greater than value.
    public int indexOf(int value) {
        int left = 0;
        int right = offsets.length;
        // Values below 0 return 0 and values at or past the last boundary return the last index;
        // e.g. in [0, 3, 6, 10], 7 gives 2 and 12 gives 3.
        while ((right - left) > 1) {
            int m = (left + right) >> 1;
            if (value == offsets[m]) {
                return m;
            }
            if (value < offsets[m]) {
                right = m;
            } else {
                left = m;
            }
        }
        return left;
    }
}
