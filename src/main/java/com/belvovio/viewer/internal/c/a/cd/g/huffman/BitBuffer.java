/*
 * Holds the entropy decoder's bit cache: the low bitCount bits of bits are the unread input, and
 * the next bit to read is the highest of those. Higher bits may still hold stale data. copy,
 * clone, Clone and CloneTo all go through copyTo, so a duplicate carries exactly these two fields,
 * and equals compares only these two fields.
 */
package com.belvovio.viewer.internal.c.a.cd.g.huffman;

import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;

/**
 A buffer for managing JPEG bit reads from entropy-coded segment.
 */
class BitBuffer extends TypedBase {
    /**
     Gets or sets bits loaded into cache. 
     */
    public int bits;

    /**
     Gets or sets number of bits loaded into cache. 
     */
    public int bitCount;


    public BitBuffer() {
    }

    /**
     * Overwrites both fields of target with this buffer's values; every copying method in the
     * class relies on this.
     */
    public void copyTo(BitBuffer target) {
        target.bits = this.bits;
        target.bitCount = this.bitCount;
    }

    public BitBuffer copy() {
        BitBuffer copy = new BitBuffer();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameStateAs(BitBuffer other) {
        return other.bits == this.bits && other.bitCount == this.bitCount;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;

        if (DelegateUtils.areSame(null, obj)) {
            return false;
        }

        if (DelegateUtils.areSame(this, obj)) {
            return true;
        }

        if (!(obj instanceof com.belvovio.viewer.internal.c.a.cd.g.huffman.BitBuffer)) {
            return false;
        }

        // Two buffers are equal when both the cached bits and the count match, even if the stale
        // bits above the count differ.
        return sameStateAs((BitBuffer) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((BitBuffer) target);
    }
}
