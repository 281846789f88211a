/*
 * Stores three ints that can be set but not read back. It compares and hashes them in first,
 * second, third order, and equality requires the exact same runtime type.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/// <summary>
/// Container for three integer values.
/// </summary>
public class IntTriple extends EmfPlusRecordBase {
    private int first;
    private int second;
    private int third;

    public final void setFirst(int first) {
        this.first = first;
    }

    public final void setSecond(int second) {
        this.second = second;
    }

    public final void setThird(int third) {
        this.third = third;
    }

    protected final boolean equalsFields(IntTriple other) {
        return this.first == other.first
                && this.second == other.second
                && this.third == other.third;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return equalsFields((IntTriple) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = this.first;
        hashCode = (hashCode * 397) ^ this.second;
        hashCode = (hashCode * 397) ^ this.third;
        // Example: for 1, 2, 3 the hash starts at 1, times 397 is 397, XOR 2 is 399, times 397 is
        // 158403, XOR 3 is 158400.
        return hashCode;
    }

    @Override
    public int getSerializedSize() {
        // Three 4-byte ints, whatever their values.
        return 12;
    }
}
