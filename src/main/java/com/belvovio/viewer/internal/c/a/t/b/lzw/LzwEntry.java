package com.belvovio.viewer.internal.c.a.t.b.lzw;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.reflection4.Container2;

/**
 * Dictionary entry for LZW decoding.
 */
public class LzwEntry extends Container2 {
    /**
     * The first byte in string expression.
     */
    public byte firstByte;

    /**
     * The last byte in string expression.
     */
    public byte lastByte;

    /**
     * Offset back from this entry to its prefix entry in the table.
     */
    public int prefixCode;

    /**
     * Number of symbols in the string expression.
     */
    public int length;

    /**
     * Copies current entry into the specified instance.
     *
     * @param dest
     *            The destination object.
     */
    public void copyTo(LzwEntry dest) {
        // Overwrites all four fields, letting the decoder refill preallocated slots.
        dest.firstByte = firstByte;
        dest.lastByte = lastByte;
        dest.prefixCode = prefixCode;
        dest.length = length;
    }

    /**
     * Creates the copy of current object.
     *
     * @return A copy of current object.
     */
    public LzwEntry copy() {
        LzwEntry clone = new LzwEntry();
        copyTo(clone);
        return clone;
    }

    /**
     * Creates the copy of current object.
     *
     * @return A copy of current object.
     */
    @Override
    public Object clone() {
        return copy();
    }

    private boolean fieldsEqual(LzwEntry value) {
        // Compares all four fields, the same fields hashCode uses.
        return value.firstByte == firstByte && value.lastByte == lastByte && value.prefixCode == prefixCode
                && value.length == length;
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument throws AssertionError instead of reaching the
        // false return below.
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof LzwEntry)) {
            return false;
        }

        return fieldsEqual((LzwEntry) obj);
    }

    @Override
    public int hashCode() {
        // Bytes are signed, so 0xFF contributes -1.
        int hashCode = firstByte;
        hashCode = (hashCode * 31) + lastByte;
        hashCode = (hashCode * 31) + prefixCode;
        hashCode = (hashCode * 31) + length;
        return hashCode;
    }

    /**
     * Creates the copy of current object.
     *
     * @return A copy of current object.
     */
    @Override
    public Object Clone() {
        return copy();
    }
}
