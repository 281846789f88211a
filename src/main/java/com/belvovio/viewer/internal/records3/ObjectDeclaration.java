/*
 * Record whose size and serialized bytes come entirely from its context, with value equality that
 * compares only that context between instances of the same runtime type.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;

public final class ObjectDeclaration extends StoreReference<ObjectDeclaration> {
    public ObjectDeclaration(CommandHeader header) {
        super(header);
    }

    @Override
    public long calculateSize() {
        return getContext().getSize();
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitEnumRecord(this);
    }

    @Override
    public byte[] toBytes() {
        return getContext().toBytes();
    }

    public boolean contentEquals(ObjectDeclaration other) {

        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        if (!ObjectUtils.getType(this).isSameType(ObjectUtils.getType(other))) {
            return false;
        }

        // Equality rests only on the contexts; a null argument was already answered false and the
        // same instance true.
        return getContext().isEqualTo(other.getContext());
    }

    @Override
    public boolean equals(Object obj) {
        // Other ObjectDeclaration instances go through content comparison, and anything else falls
        // back to the superclass equals.
        if (obj instanceof ObjectDeclaration)
            return contentEquals((ObjectDeclaration) obj);

        return super.equals(obj);
    }
}
