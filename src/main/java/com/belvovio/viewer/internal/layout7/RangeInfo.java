/*
 * Mutable holder describing a range by an offset and a length, both fixed at construction. It also
 * carries optional segments, an offset table and per-run resolvers. Its mode defaults to
 * BoundsRect.DEFAULT. Every setter stores the given reference directly, so later changes to a
 * passed array are visible here.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

final class RangeInfo {
    private long length = 0;
    private long offset = 0;
    private PathCommand[] segments;
    private long[] offsets;
    private BoundsRect mode = BoundsRect.DEFAULT;
    private FunctionResolver[] runs;

    RangeInfo(long offset, long length) {
        this.offset = offset;
        this.length = length;
    }

    final PathCommand[] getSegments() {
        return this.segments;
    }

    final void setSegments(PathCommand[] value) {
        this.segments = value;
    }

    final long[] getOffsets() {
        return this.offsets;
    }

    final void setOffsets(long[] value) {
        this.offsets = value;
    }

    final void setRuns(FunctionResolver[] value) {
        this.runs = value;
    }

    /**
     * Returns null when no runs were set. Otherwise an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    final FunctionResolver getRun(int index) {
        if (runs == null) {
            return null;
        }

        return runs[index];
    }

    final BoundsRect getMode() {
        return this.mode;
    }

    final void setMode(BoundsRect value) {
        this.mode = value;
    }

    final long getLength() {
        return this.length;
    }

    final long getOffset() {
        return this.offset;
    }
}
