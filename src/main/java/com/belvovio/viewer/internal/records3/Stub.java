/*
 * Models a record that carries nothing but its command header. Its size and bytes are exactly the
 * header's, and accept ignores the visitor, so visiting a Stub has no effect.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;

public final class Stub extends StoreReference<Stub> {
    public Stub(CommandHeader context) {
        super(context);
    }

    @Override
    public long getLength() {
        return getContext().getLength();
    }

    @Override
    public void accept(Visitor visitor) {
        // Skip stub record
    }

    @Override
    public byte[] toBytes() {
        return getContext().toBytes();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Stub) {
            return isEqualTo((Stub) obj);
        }
        return super.equals(obj);
    }

    /**
     * The same null, identity and type checks as the other records apply, after which equality
     * depends only on the headers.
     */
    public boolean isEqualTo(Stub obj) {
        if (ObjectUtils.referenceEquals(obj, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!ObjectUtils.getType(this).isSameType(ObjectUtils.getType(obj))) {
            return false;
        }
        return getContext().isEqualTo(obj.getContext());
    }

}
