/*
 * A CloneableValue2 of type 3 that adds an optional MarkupPayload to the base value's equality,
 * hashing and cloning.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class MarkupItem extends CloneableValue2 implements Cloneable {
    private MarkupPayload payload;

    MarkupItem() {
    }

    @Override
    final int getType() {
        return 3;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        } else {
            MarkupItem other = (MarkupItem)obj;
            return ArchiveUtil.areEqual(other.payload, this.payload);
        }
    }

    @Override
    public final int hashCode() {
        // A null payload adds 0, so an item without a payload hashes like its base value.
        return super.hashCode() ^ (this.payload == null ? 0 : this.payload.hashCode());
    }

    @Override
    final CloneableValue2 cloneValue() {
        // Fields are copied by clone first. A non-null payload is then replaced with its deepCopy,
        // so the copy never holds the same payload object as this item.
        MarkupItem val = (MarkupItem)this.memberwiseClone();
        if (this.payload != null) {
            val.payload = this.payload.deepCopy();
        }

        return val;
    }

    final MarkupPayload getPayload() {
        return this.payload;
    }

    final void setPayload(MarkupPayload value) {
        this.payload = value;
    }

    @Override
    protected final Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
