/*
 * A plain pair of long values, x and y, with value equality.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class LongPair extends PairOperandsB {
    private long x;
    private long y;

    public final long getX() {
        return x;
    }

    public final void setX(long value) {
        x = value;
    }

    public final long getY() {
        return y;
    }

    public final void setY(long value) {
        y = value;
    }

    protected final boolean equalsFields(LongPair other) {
        return x == other.x && y == other.y;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;

        }

        // The runtime types must match exactly, so a subclass instance never compares equal to a
        // LongPair.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;

        }
        return equalsFields((LongPair) obj);
    }

    @Override
    public int hashCode() {
        // Casting to int keeps the low 32 bits of each value, and 397 spreads x before the XOR
        // with y. For example, x=1 and y=2 give 397 ^ 2 = 399.
        return ((int) x * 397) ^ (int) y;
    }
}
