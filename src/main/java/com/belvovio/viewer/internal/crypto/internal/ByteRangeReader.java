/*
 * Reads an end value, a start value and a bounds rectangle from the record, then builds a path
 * over that rectangle between start and end. Emptiness follows the rectangle.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class ByteRangeReader extends BaseFilter {
    private BoundsRect data;
    private long start;
    private long end;

    @Override
    protected final void readFields() throws Exception {
        // The stream stores end before start, so swapping these two reads would swap the values
        // passed to createPath.
        this.end = this.getReader().readLong();
        this.start = this.getReader().readLong();
        this.data = this.getReader().readBoundsRect();
    }

    @Override
    public final PathFactory createView() {
        return ArchiveUtil.createPath(this.data, this.start, this.end);
    }

    @Override
    public final boolean isEmpty() {
        return this.data.isEmpty();
    }
}
