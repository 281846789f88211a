/*
 * Wraps a flags byte and precomputes two views of it: the high four bits and the low two bits.
 * setFlags, which the constructor also uses, refreshes both views together, so they always match
 * the raw value.
 */
package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.arrays2.ByteHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class HeaderFlags {
    private byte flags;
    private byte upperNibble;
    private byte lowerBits;

    public HeaderFlags(byte flags) {
        this.setFlags(flags);
    }

    public final byte getFlags() {
        return this.flags;
    }

    // Also splits the raw value into its high nibble and its two lowest bits
    public final void setFlags(byte value) {
        this.flags = value;
        // value & 255 reads the byte as unsigned before the shift. For (byte) 0xB7 the nibble is
        // 11 and the low bits are 3; shifting the signed byte directly would give -5 instead.
        this.upperNibble = (byte) ((value & 255) >> 4);
        this.lowerBits = (byte) (value & 255 & 3);
    }

    public final byte getUpperNibble() {
        return this.upperNibble;
    }

    public final byte getLowerBits() {
        return this.lowerBits;
    }

    protected final boolean fieldsEqual(HeaderFlags other) {
        return this.flags == other.flags && this.upperNibble == other.upperNibble && this.lowerBits == other.lowerBits;
    }

    @Override
    public boolean equals(Object value) {
        if (ObjectUtils.referenceEquals(null, value)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, value)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(value) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return fieldsEqual((HeaderFlags) value);
    }

    @Override
    public int hashCode() {
        return ((ByteHelper.hashOf(this.flags) * 397) ^ (this.upperNibble & 255)) * 397 ^ (this.lowerBits & 255);
    }
}
