package com.belvovio.viewer.internal.drawing3.internal.streams;

/**
 * Index of ranges
 */
public class RangeIndex {

    private final int[] offsets;

    /**
     * Initializes a new instance of the class. Offsets calculated automatically.
     *
     * @param count       Total length, stored as the last offset
     * @param minimum     Step between consecutive offsets
     * @param maximum     Number of ranges
     */
    public RangeIndex(int count, int minimum, int maximum) {
        // offsets holds maximum + 1 entries, starting at 0 and rising by minimum. The last entry
        // is then overwritten with count. For example, count 10, minimum 4 and maximum 3 give 0,
        // 4, 8, 10, so the last range takes whatever is left over.
        this.offsets = new int[maximum + 1];

        for (int i = 0; i < maximum; i++) {
            this.offsets[i + 1] = this.offsets[i] + minimum;
        }
        this.offsets[this.offsets.length - 1] = count;
    }

    public int size() {
        return this.offsets.length;
    }

    public int offsetAt(int index) {
        return this.offsets[index];
    }

    /**
     * Performs binary search for the range containing an offset
     *
     * @param offset Offset to look up
     * @return Index of the range start
     */
    public int findIndex(int offset) {
        // Returns the largest i with offsets[i] <= offset. Offsets are 0, 4, 8, 10: 5 gives 1, 8
        // gives 2, 10 gives 3 (the final entry), and anything below 0 gives 0.
        int left = 0;
        int right = this.offsets.length;
        while (right - left > 1) {
            int middle = (left + right) >> 1;
            if (offset == this.offsets[middle]) {
                left = middle;
                break;
            }
            if (offset < this.offsets[middle]) {
                right = middle;
            } else {
                left = middle;
            }
        }
        return left;
    }
}
