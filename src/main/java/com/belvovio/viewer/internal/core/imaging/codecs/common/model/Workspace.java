/*
 * Mutable working state for one cell: a byte buffer handle, grid size, mode, a time span, a value
 * range, a total size, and two arrays of Marker and Range entries that grow on demand. Both arrays
 * are reached only through descriptorAt and entryAt, which create missing entries. Callers can
 * therefore index without first sizing or filling the arrays.
 */
package com.belvovio.viewer.internal.core.imaging.codecs.common.model;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;

import java.util.Arrays;

public class Workspace {
    private ByteBuffer2 handle;
    private int rows;
    private int cols;
    private int depth;
    private int mode;
    private long startTime;
    private long endTime;
    private long minValue;
    private long maxValue;
    private long totalSize;
    /**
     * Null until descriptorAt first runs; afterwards every element up to the highest index
     * requested is non-null.
     */
    private Marker[] markers;
    private Range[] ranges;

    public final ByteBuffer2 getHandle() {
        return handle;
    }

    public final void setHandle(ByteBuffer2 value) {
        this.handle = value;
    }

    public final int getRows() {
        return rows;
    }

    public final void setRows(int value) {
        this.rows = value;
    }

    public final int getCols() {
        return cols;
    }

    public final void setCols(int value) {
        this.cols = value;
    }

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        this.depth = value;
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int value) {
        this.mode = value;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void setStartTime(long value) {
        this.startTime = value;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setEndTime(long value) {
        this.endTime = value;
    }

    public final long getMinValue() {
        return minValue;
    }

    public final void setMinValue(long value) {
        this.minValue = value;
    }

    public final long getMaxValue() {
        return maxValue;
    }

    public final void setMaxValue(long value) {
        this.maxValue = value;
    }

    public final long getTotalSize() {
        return totalSize;
    }

    public final void setTotalSize(long value) {
        this.totalSize = value;
    }

    // Grows the array on demand so that the requested index exists.
    public final Marker descriptorAt(int index) {
        // On the first call the array is sized to exactly index+1 and filled, so index 2 gives
        // three new Markers. A negative index fails: -1 fails at the access below, and lower
        // values fail here with NegativeArraySizeException.
        if (this.markers == null) {
            this.markers = new Marker[index + 1];

            for (int i = 0; i <= index; ++i) {
                this.markers[i] = new Marker();
            }
        } else if (this.markers.length < index + 1) {
            int oldLength = this.markers.length;
            // Arrays.copyOf keeps the existing Marker references and pads with null, and the loop
            // fills from the old length up. For example, length 2 and index 4 copy to length 5 and
            // create entries 2 to 4. Growth is exact, so rising indexes copy the array each time.
            this.markers = Arrays.copyOf(this.markers, index + 1);
            int i = oldLength;

            while (i <= index) {
                this.markers[i] = new Marker();
                ++i;
            }
        }

        return this.markers[index];
    }

    // Grows the array on demand so that the requested index exists.
    public final Range entryAt(int index) {
        if (this.ranges == null) {
            this.ranges = new Range[index + 1];

            for (int i = 0; i <= index; ++i) {
                this.ranges[i] = new Range();
            }
        } else if (this.ranges.length < index + 1) {
            int oldLength = this.ranges.length;
            // Same growth as the markers array: the old Range objects are kept, and the new tail
            // from oldLength to index gets fresh Range instances.
            this.ranges = Arrays.copyOf(this.ranges, index + 1);
            int i = oldLength;

            while (i <= index) {
                this.ranges[i] = new Range();
                ++i;
            }
        }

        return this.ranges[index];
    }
}
