/*
 * Wraps one public int in an AbstractValueProvider whose copies, hash and equality all depend only
 * on that int.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class IndexedValue extends AbstractValueProvider {
    public int value;

    public IndexedValue() {
    }

    /**
     * Overwrites only the target's value; the target must not be null.
     */
    public void copyTo(IndexedValue to) {
        to.value = value;
    }

    public IndexedValue copy() {
        IndexedValue cl =
                new IndexedValue();
        copyTo(cl);
        return cl;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public int hashCode() {
        // Hashing the same int that equals compares keeps equal instances at equal hashes.
        return HashUtil.hash(value);
    }

    private boolean isValueEqual(IndexedValue other) {
        if (!(other.value == value)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // instanceof also accepts subclasses, which then compare by value alone.
        if (!(obj instanceof IndexedValue)) {
            return false;
        }
        return isValueEqual(
                (IndexedValue) obj);
    }

    /**
     * Both clone spellings return copy(), so either gives a separate instance with the same value.
     */
    @Override
    public Object Clone() {
        return copy();
    }

}
