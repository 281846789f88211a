/*
 * Holds a mutable pair of ObjectIds with value equality. The no-argument constructor fills both
 * slots with ObjectId.EMPTY. Because the setters change fields that feed hashCode, a pair that is
 * modified while in a hashed collection gets a different hash.
 */
package com.belvovio.viewer.internal.core.formats.note.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

public class ValuePair {
    private ObjectId first;

    public final ObjectId getFirst() {
        return first;
    }

    public final void setFirst(ObjectId value) {
        first = value;
    }

    private ObjectId second;

    public final ObjectId getSecond() {
        return second;
    }

    public final void setSecond(ObjectId value) {
        second = value;
    }

    public ValuePair(ObjectId first, ObjectId second) {
        this.setFirst(first);
        this.setSecond(second);
    }

    public ValuePair() {
        this(ObjectId.EMPTY, ObjectId.EMPTY);
    }

    public final boolean contentEquals(ValuePair other) {
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        // Each slot is compared with ObjectUtils.equals, in order: first, then second.
        return ObjectUtils.equals(this.getFirst(), other.getFirst()) && ObjectUtils.equals(this.getSecond(), other.getSecond());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // Requires the exact same runtime class, so subclass instances never equal a plain
        // ValuePair.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return this.contentEquals((ValuePair) obj);
    }

    @Override
    public int hashCode() {
        // Computes (firstHash * 397) ^ secondHash, and a null slot counts as 0. For example, with
        // hashes 2 and 5, 2 * 397 = 794, and 794 ^ 5 = 799.
        return ((this.getFirst() != null ? this.getFirst().hashCode() : 0) * 397) ^ (this.getSecond() != null ? this.getSecond().hashCode() : 0);
    }
}
