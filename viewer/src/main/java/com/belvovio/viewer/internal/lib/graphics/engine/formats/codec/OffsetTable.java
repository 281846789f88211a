/*
 * Keeps ascending segment start offsets and finds the segment that holds a position.
 */
package com.belvovio.viewer.internal.lib.graphics.engine.formats.codec;

public class OffsetTable {
    private final int[] offsets;

    public OffsetTable(int lastOffset, int segments, int delta) {
        // Makes segments + 1 slots stepped by delta from 0, then overwrites the last with
        // lastOffset, so (250, 3, 100) gives [0, 100, 200, 250].
        offsets = new int[segments + 1];
        for (int i = 0; i < segments; i++) {
            offsets[i + 1] = offsets[i] + delta;
        }
        offsets[offsets.length - 1] = lastOffset;
    }

    public int getCount() {
        return offsets.length;
    }

    public int getOffset(int index) {
        return offsets[index];
    }

    /**
     * Binary search for the last offset not above position: 150 gives 1 and 250 gives 3. Positions
     * past the end give the last index, and negative ones give 0.
     */
    public int findIndex(int position) {
        int minIndex = 0;
        int maxIndex = offsets.length;

        while (maxIndex - minIndex > 1) {
            int midIndex = (maxIndex + minIndex) >> 1;
            if (position == offsets[midIndex]) {
                minIndex = midIndex;
                break;
            } else if (position < offsets[midIndex]) {
                maxIndex = midIndex;
            } else
                minIndex = midIndex;
        }

        return minIndex;
    }
}
