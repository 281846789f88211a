/*
 * Holds one LZW string-table entry in four public fields. LzwDecoder moves entries in and out with
 * copyTo and copy rather than sharing references. Equality and hashing cover all four fields.
 */
package com.belvovio.viewer.internal.c.a.a.c.lzw;

import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.collections2.TypedBase;

public class LzwEntry extends TypedBase {
    /**
     * As LzwDecoder fills them, these hold the string's first byte, its last byte, the distance
     * back to the entry for the string minus its last byte, and the string length minus one.
     */
    public byte prefixByte;
    public byte suffixByte;
    public int prevOffset;
    public int length;


    public void copyTo(LzwEntry result) {
        result.prefixByte = this.prefixByte;
        result.suffixByte = this.suffixByte;
        result.prevOffset = this.prevOffset;
        result.length = this.length;
    }

    public LzwEntry copy() {
        LzwEntry result = new LzwEntry();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equals(LzwEntry other) {
        return other.prefixByte == prefixByte &&
                                   other.suffixByte == suffixByte &&
                                   other.prevOffset == prevOffset &&
                                   other.length == length;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtils.areIdentical(null, obj)) {
            return false;
        }
        if (ObjectUtils.areIdentical(this, obj)) {
            return true;
        }
        if (!(obj instanceof LzwEntry)) {
            return false;
        }
        return equals((LzwEntry) obj);
    }

    @Override
    public int hashCode() {
        // Combines the four fields with a multiplier of 31, covering the same fields that equals
        // compares.
        int hash = prefixByte;
        hash = 31 * hash + suffixByte;
        hash = 31 * hash + prevOffset;
        hash = 31 * hash + length;
        return hash;
    }

    /**
     * Like clone, this returns a new LzwEntry through copy.
     */
    @Override
    public Object Clone() {
        return copy();
    }
}
