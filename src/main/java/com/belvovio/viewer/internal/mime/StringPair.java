/*
 * Holds two strings as one value, with copy, equality and hashing over both fields.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

class StringPair extends CloneableBase {
    String first;
    String second;

    public StringPair() {
    }

    StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public void copyTo(StringPair target) {
        // Both fields are copied by reference, which is enough because strings are immutable.
        StringPair targetCast = target;
        targetCast.first = first;
        targetCast.second = second;
    }

    public StringPair copy() {
        StringPair dest = new StringPair();
        copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matches(StringPair other) {
        return ObjectHelper.areEqual(other.first, first) && ObjectHelper.areEqual(other.second, second);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The second field is mixed in before the first, so swapping the two strings usually
        // changes the hash. A null field contributes 0.
        result = prime * result + (second == null ? 0 : second.hashCode());
        result = prime * result + (first == null ? 0 : first.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        assert (obj != null);

        // With assertions enabled, a null argument fails the assert above before this check is
        // reached. After that, the same instance is equal and any object that is not a StringPair
        // is unequal.
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof StringPair)) {
            return false;
        }

        return matches((StringPair) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        this.copyTo((StringPair) target);
    }
}
