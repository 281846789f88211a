package com.belvovio.viewer.internal.drawing3.internal.offsets;

/**
 * Stores offsets at a fixed step, followed by a given last offset.
 *
 * Offsets are expected in ascending order. If offset is greater than or equal to
 * {@code valueAt(i)} and less than {@code valueAt(i+1)}, it belongs to i-th
 * strip/tile.
 */
public class OffsetTable {

    private final int[] offsets;

    public OffsetTable(int lastOffset, int count, int step) {
        // Holds count + 1 entries: 0, step, 2*step and so on, with the last one replaced by
        // lastOffset. For lastOffset 250, count 3 and step 100 the table is {0, 100, 200, 250}.
        offsets = new int[count + 1];
        for (int i = 0; i < count; i++) {
            offsets[i + 1] = offsets[i] + step;
        }
        offsets[offsets.length - 1] = lastOffset;
    }

    /**
     * @return number of stored offsets
     */
    public int size() {
        return offsets.length;
    }

    /**
     * @return {@code i}-th offset
     */
    public int valueAt(int i) {
        return offsets[i];
    }

    /**
     * Finds the index of the strip containing particular offset.
     *
     * @param offset
     *            the strip containing this offset is searched for
     * @return index i, where {@code valueAt(i) <= offset < valueAt(i+1)}
     */
    public int indexOf(int offset) {
        int upperBound = offsets.length;
        int lowerBound = 0;
        // Keeps valueAt(lowerBound) <= offset. An offset below 0 gives 0, and one at or past the
        // last entry gives size() - 1.
        while (upperBound - lowerBound > 1) {
            // lowerBound + upperBound can't overflow the int value
            // because the offsets array would occupy >= 2^31 bytes
            int mid = (upperBound + lowerBound) >> 1;
            if (offset == offsets[mid]) {
                lowerBound = mid;
                break;
            } else if (offset < offsets[mid]) {
                upperBound = mid;
            } else {
                lowerBound = mid;
            }
        }
        return lowerBound;
    }
}
