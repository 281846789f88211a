/*
 * Stores a segment's offset, length and index; values can be set but cannot be read back through
 * this class.
 */
package com.belvovio.viewer.internal.codec.frame;

public class ScanSegment {
    private long offset;
    private long length;
    private long index;

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setIndex(long index) {
        this.index = index;
    }
}
