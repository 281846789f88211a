/*
 * Holds three long values on top of the EmfHeader base, with accessors and with equality over only
 * those three fields.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class LongTriple extends EmfHeader {
    private long first;
    private long second;
    private long third;

    public final long getFirst() {
        return first;
    }

    public final void setFirst(long value) {
        first = value;
    }

    public final long getSecond() {
        return second;
    }

    public final void setSecond(long value) {
        second = value;
    }

    public final long getThird() {
        return third;
    }

    public final void setThird(long value) {
        third = value;
    }

    /**
     * Fields inherited from EmfHeader are not compared, so two objects with different header data
     * but equal triples are equal.
     */
    protected final boolean equalsFields(LongTriple other) {
        return first == other.first && second == other.second && third == other.third;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;

        }

        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;

        }
        return equalsFields((LongTriple) obj);
    }

    @Override
    public int hashCode() {
        // Folds the low 32 bits of each value with the multiply-by-397 and XOR pattern; inherited
        // fields do not contribute.
        return ((((int) first * 397) ^ (int) second) * 397) ^ (int) third;
    }
}
