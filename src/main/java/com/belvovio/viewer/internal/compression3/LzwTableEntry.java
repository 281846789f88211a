package com.belvovio.viewer.internal.compression3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.flags.CloneBase;

/**
 * LZW compression table entry, used by the decompressor.
 */
public class LzwTableEntry extends CloneBase {
    /**
     * Associated byte value entry.
     */
    public byte value;
    /**
     * Symbol represented by this entry.
     */
    public byte symbol;
    /**
     * Offset into code-table where value of this entry is.
     */
    public int offset;
    /**
     * Length of symbol.
     */
    public int length;

    /**
     * Initializes the target field with our values, used to avoid unnecessary heap allocation
     *
     * @param target The target
     */
    public void copyTo(LzwTableEntry target) {
        // Used on preallocated table slots so the decoder does not allocate an entry per code.
        target.value = value;
        target.symbol = symbol;
        target.offset = offset;
        target.length = length;
    }

    /**
     * Return copied object
     *
     * @return Returns a copy of this entry
     */
    public LzwTableEntry copy() {
        LzwTableEntry entry = new LzwTableEntry();
        copyTo(entry);
        return entry;
    }

    /**
     * Copy object by interface
     *
     * @return Returns this object copy
     */
    @Override
    public Object clone() {
        // Returns an independent entry; changing it leaves this one unchanged.
        LzwTableEntry copy = copy();
        return copy;
    }

    /**
     * Override for this type equals, compare values with specified object other
     *
     * @param other The other
     * @return Returns true if all fields are equal
     */
    private boolean sameAs(LzwTableEntry other) {
        return other.value == value && other.symbol == symbol && other.offset == offset && other.length == length;
    }

    /**
     * Determines whether the specified {@code Object} is equal to the current {@code Object}.
     * <p>
     * Compare one LzwTableEntry instance with another and return true if they have the same values
     *
     * @param obj The {@code Object} to compare with the current {@code Object}.
     * @return {@code true} if the specified {@code Object} is equal to the current
     * {@code Object}; otherwise, {@code false}.
     */
    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument stops here; otherwise the check below returns
        // false.
        assert obj != null;

        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof LzwTableEntry)) {
            return false;
        }
        return sameAs((LzwTableEntry) obj);
    }

    /**
     * Get hash code from object fields
     *
     * @return Returns the hash code
     */
    @Override
    public int hashCode() {
        // Uses the same four fields as sameAs, so equal entries hash alike; value and symbol are
        // signed bytes and may add negative terms.
        int hashCode = 31 * value + symbol;
        hashCode = 31 * hashCode + offset;
        hashCode = 31 * hashCode + length;
        return hashCode;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
