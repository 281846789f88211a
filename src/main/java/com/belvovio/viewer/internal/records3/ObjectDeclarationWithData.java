/*
 * Record made of a context followed by an object id reference, with no store record of its own.
 * calculateSize counts the context plus 20 bytes for the id, and toBytes concatenates the context
 * bytes and the reference bytes. Equality requires equal contexts and the same id.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

public final class ObjectDeclarationWithData extends StoreReference<ObjectDeclarationWithData> {

    private ObjectId reference;

    public ObjectDeclarationWithData(CommandHeader header, ObjectId reference) {
        super(header);
        setReference(reference);
    }

    public ObjectId getReference() {
        return reference;
    }

    private void setReference(ObjectId reference) {
        this.reference = reference;
    }

    /**
     * Java gives + priority over &, so the size is (context size + 20) kept to its low 32 bits. A
     * 12-byte context gives 32, and a sum past 0xFFFFFFFF wraps instead of growing.
     */
    @Override
    public long calculateSize() {
        // 20 bytes for the reference id part
        return (getContext().getSize() & 0xffffffffL) + 20L & 0xffffffffL;
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitFlagRecord(this);
    }

    @Override
    public byte[] toBytes() {
        // Initialize the data list.
        List<Byte> list = new List<>();
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getContext().toBytes())));
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getReference().toBytes())));
        return Enumerables.toByteArray(list);
    }

    public boolean contentEquals(ObjectDeclarationWithData other) {

        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        if (!ObjectUtils.getType(this).isSameType(ObjectUtils.getType(other))) {
            return false;
        }

        // Compares the contexts first and checks the ids only when the contexts match; null gives
        // false and the same instance gives true before either check.
        return getContext().isEqualTo(other.getContext())
                && getReference().isSameId(other.getReference());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ObjectDeclarationWithData)
            return contentEquals((ObjectDeclarationWithData) obj);

        return super.equals(obj);
    }
}
