/*
 * Turns the record sizes into running starting offsets that are then used in handle resolution.
 */
package com.belvovio.viewer.internal.ext.imaging.cad.fileformats.objectmap;

public class OffsetTable {
    private final int[] offsets;

    // Each offset is the sum of the sizes of all preceding records.
    public OffsetTable(RecordInfo[] recordInfoArray) {
        this.offsets = new int[recordInfoArray.length];
        this.offsets[0] = 0;
        // For sizes 5, 3 and 7, the offsets come out as 0, 5 and 8; the size of the last record is
        // never used.
        for (int i = 0; i < recordInfoArray.length - 1; i++) {
            this.offsets[i + 1] = recordInfoArray[i].getSize() + this.offsets[i];
        }
    }

    public final int resolveHandle(long handle, int offsetIndex) {
        return Integer.MAX_VALUE - offsets[offsetIndex] - (int)handle;
    }

    public final int resolveHandleAlt(long handle, int offsetIndex) {
        return Integer.MAX_VALUE - this.offsets[offsetIndex] - (int)handle;
    }
}
