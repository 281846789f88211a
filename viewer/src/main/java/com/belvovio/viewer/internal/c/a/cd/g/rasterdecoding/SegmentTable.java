/*
 * Splits a range of size bytes into count segments of width step, keeps the boundaries in an
 * array, and finds the segment that holds an offset.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding;

public class SegmentTable {
    private final int[] offsets;

    /**
     * Boundaries are i*step for i below count, and the last entry is forced to size. For example,
     * size 10, count 3, step 4 gives 0, 4, 8, 10.
     */
    public SegmentTable(int size, int count, int step) {
        offsets = new int[count + 1];

        for (int i = 0; i < count; i++)
            offsets[i + 1] = offsets[i] + step;

        offsets[offsets.length - 1] = size;
    }

    /**
     * Returns the number of boundaries, which is count + 1.
     */
    public int getCount() {
        return offsets.length;
    }

    public int getOffset(int index) {
        return offsets[index];
    }

    // Binary search for the index of the segment that contains the offset.
    public int findSegment(int offset) {
        int lowerIndex = 0;
        int upperIndex = offsets.length;

        while (upperIndex - lowerIndex > 1) {
            int midIndex = (lowerIndex + upperIndex) / 2;

            if (offset == offsets[midIndex])
                return midIndex;

            if (offset < offsets[midIndex])
                upperIndex = midIndex;
            else
                lowerIndex = midIndex;
        }

        // With boundaries 0, 4, 8, 10: offset 9 gives 2, offset 4 gives 1, and offset 10 gives 3.
        return lowerIndex;
    }
}
