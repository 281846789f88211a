/*
 * Holds the state of a Huffman bit reader: an int of buffered bits and how many of its low bits
 * are still unread. Copies made by copy or either clone method are separate objects, and equality
 * compares both fields.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.flags.CloneBase;

class BitBuffer extends CloneBase {
    /**
     * Bytes enter from the right as HuffmanCoderBase shifts left by 8, so older bits fall off the
     * top and only the low bitCount bits matter.
     */
    public int bits;
    public int bitCount;

    public BitBuffer() {
    }

    public void copyTo(BitBuffer buffer) {
        buffer.bits = this.bits;
        buffer.bitCount = this.bitCount;
    }

    public BitBuffer copy() {
        BitBuffer result = new BitBuffer();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean matches(BitBuffer other) {
        return other.bits == this.bits && other.bitCount == this.bitCount;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof BitBuffer)) {
            return false;
        }
        return this.matches((BitBuffer) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
