/*
 * Base class for values whose equality and hash come only from an integer key that each subclass
 * computes. Two instances are equal when they have the same exact class and matching keys. The
 * marked flag does not count toward equality.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ObjectUtil;

abstract class ComparableValue2 {

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!ObjectUtil.isSameClass(this, obj)) {
            return false;
        }
        ComparableValue2 that = (ComparableValue2)obj;
        return that.computeKey() == computeKey();
    }

    @Override
    public int hashCode() {
        return computeKey();
    }

    abstract int computeKey();

    boolean isEmpty() {
        return false;
    }

    private boolean marked;

    final boolean isMarked() {
        return marked;
    }

    final void setMarked(final boolean value) {
        marked = value;
    }

    abstract ComparableValue2 copy();
}
