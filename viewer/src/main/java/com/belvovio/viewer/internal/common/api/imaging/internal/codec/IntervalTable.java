/*
 * Holds count + 1 boundaries starting at 0 and spaced by step, with the last replaced by total,
 * and binary-searches them. Total 100, count 4 and step 32 give 0, 32, 64, 96, 100.
 */
package com.belvovio.viewer.internal.common.api.imaging.internal.codec;

public class IntervalTable {
    private final int[] offsets;

    public IntervalTable(int total, int count, int step) {
        this.offsets = new int[count + 1];
        for (int i = 0; i < count; i++) {
            offsets[i + 1] = offsets[i] + step;
        }
        offsets[offsets.length - 1] = total;
    }

    public int size() {
        return offsets.length;
    }

    public int get(int index) {
        return offsets[index];
    }

    /**
     * For a strictly ascending table, returns the i whose interval holds value, or the last index
     * for value at or past the end; 40 gives 1.
     */
    public int findIndex(int value) {
        int high = offsets.length;
        int low = 0;
        while (high - low > 1) {
            int mid = (high + low) >> 1;
            if (value == offsets[mid]) {
                low = mid;
                break;
            } else if (value < offsets[mid]) {
                high = mid;
            } else {
                low = mid;
            }
        }
        return low;
    }
}
