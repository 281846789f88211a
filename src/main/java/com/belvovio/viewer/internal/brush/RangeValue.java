/*
 * Describes a block by its start offset, length and flags, all settable. Equality needs the same
 * runtime class and all three values, the hash is built from their low 32 bits, and the serialized
 * size is a fixed 12 bytes.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/**
 * boundary data range
 */
public class RangeValue extends ArrayBase {

    // data block start offset
    private long startOffset;
    // data block length
    private long length;
    // range flags
    private int flags;

    /**
     * get block start offset
     */
    public final long getStartOffset() {
        return this.startOffset;
    }

    /**
     * set block start offset
     */
    public final void setStartOffset(long value) {
        this.startOffset = value;
    }

    /**
     * get block length
     */
    public final long getLength() {
        return this.length;
    }

    /**
     * set block length
     */
    public final void setLength(long value) {
        this.length = value;
    }

    /**
     * get flags
     */
    public final int getFlags() {
        return this.flags;
    }

    /**
     * set flags
     */
    public final void setFlags(int value) {
        this.flags = value;
    }

    protected final boolean sameValues(RangeValue obj) {
        // Reads the values through the getters rather than the fields; all three must match
        // exactly.
        return this.getStartOffset() == obj.getStartOffset() &&
                this.getLength() == obj.getLength() &&
                this.getFlags() == obj.getFlags();
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;

        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return sameValues((RangeValue) obj);
    }

    @Override
    public int hashCode() {
        // Each long is cast to int before the multiply, keeping only its low 32 bits, so start
        // offsets 0x100000005 and 5 hash alike. Example: start 1, length 2 and flags 3 give (397 ^
        // 2) * 397 = 158403, then 158403 ^ 3 = 158400.
        return (((int) this.getStartOffset() * 397) ^ (int) this.getLength()) * 397 ^
                this.getFlags();
    }

    @Override
    public int getSerializedSize() {
        return 4 + // start offset
                4 + // length
                4;  // flags
    }
}
