/*
 * Holds two int values as a record with a fixed 8-byte size. Equality requires the exact same type
 * and both values equal, and the hash mixes both values in order.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class IntPair2 extends EmfPlusRecordBase {
    private int first;
    private int second;

    public final int getFirst() {
        return first;
    }

    public final void setFirst(int value) {
        first = value;
    }

    public final int getSecond() {
        return second;
    }

    public final void setSecond(int value) {
        second = value;
    }

    protected final boolean equalsFields(IntPair2 other) {
        return this.getFirst() == other.getFirst()
                && this.getSecond() == other.getSecond();
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return equalsFields((IntPair2) obj);
    }

    @Override
    public int hashCode() {
        // Example: first 1 and second 2 give 397 XOR 2, which is 399. Swapping them gives 794 XOR
        // 1, which is 795, so order matters.
        return (this.getFirst() * 397) ^ (int) this.getSecond();
    }

    @Override
    public int getSerializedSize() {
        // Two 4-byte ints.
        return 8;
    }
}
