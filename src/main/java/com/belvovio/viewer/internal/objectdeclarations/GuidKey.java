/*
 * Wraps a Guid3 as a StoreKind key so that keys compare and hash by that wrapped reference value.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreKind;

public final class GuidKey extends StoreKind {
    private Guid3 reference;

    public GuidKey(Guid3 reference) {
        this.reference = reference;
    }

    public final Guid3 getReference() {
        return reference;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // Runtime types must match exactly, so an instance of a subclass never equals a GuidKey;
        // the cast below happens only after this check.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return isEqualTo((GuidKey) obj);
    }

    public final boolean isEqualTo(GuidKey other) {
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        // Equality and hashCode both rest only on the wrapped Guid3, so two keys with equal
        // references compare equal and hash alike.
        return getReference().equals(other.getReference());
    }

    @Override
    public int hashCode() {
        return getReference().hashCode();
    }
}
