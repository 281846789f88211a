/*
 * One string-table entry for LzwDecoderBase, stored as a link to its prefix entry rather than as
 * the full byte sequence.
 */
package com.belvovio.viewer.internal.c.a.t.b.checksum;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.reflection4.Container2;

class LzwTableEntry extends Container2 {
    /**
     * Byte the string starts with, copied down from the prefix so it can be read without walking
     * the chain.
     */
    public byte firstChar;
    /**
     * Last byte of the string.
     */
    public byte suffixChar;
    /**
     * Subtracted from this entry's index to reach its prefix entry; a negative result means the
     * prefix is the literal byte in firstChar.
     */
    public int prefixDistance;
    /**
     * Number of bytes after the first, so a two-byte string has length 1.
     */
    public int length;

    public LzwTableEntry() {
    }

    public void copyTo(LzwTableEntry target) {
        if (target == null) {
            target = new LzwTableEntry();
        }

        target.firstChar = this.firstChar;
        target.suffixChar = this.suffixChar;
        target.prefixDistance = this.prefixDistance;
        target.length = this.length;
    }

    /**
     * Returns a new entry with the same four field values.
     */
    public LzwTableEntry copy() {
        LzwTableEntry r = new LzwTableEntry();
        this.copyTo(r);
        return r;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean sameAs(LzwTableEntry other) {
        return other.firstChar == this.firstChar && other.suffixChar == this.suffixChar && other.prefixDistance == this.prefixDistance && other.length == this.length;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        } else {
            return !(obj instanceof LzwTableEntry) ? false : this.sameAs((LzwTableEntry)obj);
        }
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
