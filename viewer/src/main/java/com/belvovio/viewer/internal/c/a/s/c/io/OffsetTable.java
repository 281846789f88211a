package com.belvovio.viewer.internal.c.a.s.c.io;

public class OffsetTable
{
    private final int[] offsets;

    /**
     * Example: total 25, max 3 and perRow 10 give {0, 10, 20, 25}. The last entry is always
     * totalBytesCount.
     */
    public OffsetTable(int totalBytesCount, int maxBytesCount, int bytesPerRow)
    {
        final int rowCount = maxBytesCount + 1;
        final int[] offsets = new int[rowCount];
        for (int i = 0; i < offsets.length - 1; i++)
            offsets[i + 1] = offsets[i] + bytesPerRow;

        offsets[offsets.length - 1] = totalBytesCount;
        this.offsets = offsets;
    }

    public final int size()
    {
        return offsets.length;
    }

    public final int getOffset(int index)
    {
        return offsets[index];
    }

    /**
     * Returns the index of the last entry that is at most offset. Lower offsets give 0 and higher
     * ones give size() - 1. This needs ascending offsets, so totalBytesCount must be at least
     * (maxBytesCount - 1) * bytesPerRow.
     */
    public final int findIndex(int offset)
    {
        int start = 0;
        int end = offsets.length;

        // Perform a binary search for the offset.
        while (end - start > 1)
        {
            // Find the midpoint in the search range.
            int middle = (start + end) >> 1;

            // Try to find the offset at the midpoint.
            if (offset == offsets[middle])
            {
                // The offset was found directly.
                start = middle;
                break;
            }

            // The search range will shrink by half each loop iteration.
            if (offset < offsets[middle])
                end = middle;
            else
                start = middle;
        }

        return start;
    }
}
