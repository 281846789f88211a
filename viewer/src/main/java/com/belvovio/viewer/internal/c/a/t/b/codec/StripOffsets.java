package com.belvovio.viewer.internal.c.a.t.b.codec;

/**
 * Implements strip offsets always linear ascending offsets
 */
public class StripOffsets {
    private final int[] offsets;

    public StripOffsets(int firstOffset, int stripsCount, int length) {
        // Holds one slot more than stripsCount. With firstOffset 500, stripsCount 3 and length
        // 100, the result is {0, 100, 200, 500}.
        int[] stripOffsets = new int[stripsCount + 1];

        // calc linear strip offsets
        for (int i = 0; i < stripOffsets.length - 1; i++) {
            stripOffsets[i + 1] = stripOffsets[i] + length;
        }

        // last is stored separately
        stripOffsets[stripOffsets.length - 1] = firstOffset;
        offsets = stripOffsets;
    }

    /**
     * Returns stripsCount + 1, because the final slot is included.
     */
    public final int getCount() {
        return this.offsets.length;
    }

    public final int getOffset(int stripIndex) {
        return this.offsets[stripIndex];
    }

    /**
     * Binary search: an exact match returns its index. Otherwise it returns the left bound. With
     * {0, 100, 200, 500}, offset 150 returns 1 and offset 0 returns 0.
     */
    public final int findIndex(int offset) {
        int left = 0;
        int right = this.offsets.length;

        for (; right - left > 1; ) {
            final int m = (left + right) >> 1;
            if (offset == this.offsets[m]) {
                return m;
            }

            if (offset < this.offsets[m]) {
                right = m;
            } else {
                left = m;
            }
        }

        // scanned whole array, not found-> return left position
        // to point the possible entry place
        return left;
    }
}
