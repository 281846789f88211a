/*
 * Holds cumulative byte boundaries for equal segments, with the last boundary set to the total,
 * and finds the segment that holds a byte offset.
 */
package com.belvovio.viewer.internal.lib.core.engine.imaging.segments;

public class OffsetTable {
    private final int[] offsets;

    public OffsetTable(int totalBytes, int segments, int firstSegmentSize) {
        offsets = new int[segments + 1];
        for (int i = 0; i < segments; i++) {
            // Example: total 250 with 3 segments of 100 gives 0, 100, 200, 250.
            offsets[i + 1] = offsets[i] + firstSegmentSize;
        }
        // The last entry always holds the total, whatever the segment sizes add up to.
        offsets[offsets.length - 1] = totalBytes;
    }

    public int size() {
        return offsets.length;
    }

    public int offsetAt(int index) {
        return offsets[index];
    }

    /**
     * Binary search for the largest boundary not above value: 150 gives 1, values past the end
     * give the last index, and values below 0 give 0.
     */
    public int findIndex(int value) {
        int low = 0;
        int high = offsets.length;

        while (high - low > 1) {
            int mid = (low + high) >> 1;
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
