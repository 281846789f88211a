/*
 * Holds a pair of longs with value-based equality. Hashing combines both fields, so pairs that are
 * equal also hash alike. copy, clone and Clone each return a new instance filled field by field
 * through copyTo.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectExt;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;

class LongPair extends AbstractValueProvider {
    long firstValue;
    long secondValue;

    public LongPair() {
    }

    public void copyTo(LongPair obj) {
        obj.firstValue = firstValue;
        obj.secondValue = secondValue;
    }

    public LongPair copy() {
        LongPair dest = new LongPair();
        copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean isSameAs(LongPair other) {
        return other.firstValue == firstValue && other.secondValue == secondValue;
    }

    @Override
    public int hashCode() {
        return HashUtil.combine(firstValue, secondValue);
    }

    @Override
    public boolean equals(final Object obj) {
        // A null argument gives false. Any LongPair, subclasses included, compares equal when both
        // fields match.
        if (ObjectExt.referenceEquals(null, obj))
            return false;
        if (ObjectExt.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof LongPair))
            return false;
        return isSameAs((LongPair) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
