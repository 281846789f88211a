/*
 * Record that pairs a context and store record with an object id reference and a block of child
 * entries. Its serialized bytes and size cover only the context, the store record and the 20-byte
 * reference. The entries reach the output through writeTo, which hands them to the writer's
 * object-tree routine together with the store record. Visiting walks the record, then each entry,
 * then a closing callback.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.writer.ObjectWriter;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

public class ObjectDeclarationWithEntries extends BaseRecord<ObjectDeclarationWithEntries> {
    private ObjectId reference;
    private BodyBlock entries;

    public ObjectDeclarationWithEntries(CommandHeader header, StoreRecord recordType, ObjectId reference, BodyBlock entries) {
        super(header, recordType);
        setReference(reference);
        this.entries = entries;
    }

    public ObjectId getReference() {
        return reference;
    }

    private void setReference(ObjectId reference) {
        this.reference = reference;
    }

    public BodyBlock getEntries() {
        return entries;
    }

    @Override
    public long calculateSize() {
        // Both sizes are masked to unsigned 32 bits before adding, and the sum is masked again
        // before the 20-byte reference is added; for example, sizes of 12 and 8 give 40.
        long size = ((this.getContext().getSize() & 0xffffffffL) + (this.getStoreRecord().getSize() & 0xffffffffL) & 0xffffffffL & 0xffffffffL);
        // 20 bytes for the reference id part
        size = size + 20L & 0xffffffffL;
        return size;
    }

    @Override
    public void accept(Visitor visitor) {
        // The record is reported before its entries and visitBlobAlt after all of them, so a
        // visitor can bracket the children; an empty block yields just the two calls.
        visitor.visitBlobRecord(this);
        for (Element2 e : entries) {
            e.accept(visitor);
        }
        visitor.visitBlobAlt(this);
    }

    @Override
    public void writeTo(ObjectWriter stream) {
        // The entries are passed with the store record to the writer as a tree, separate from the
        // fixed bytes that toBytes returns.
        stream.writeObjectTree(this.entries, this.getStoreRecord());
    }

    @Override
    public byte[] toBytes() {
        // Initialize the data list.
        List<Byte> list = new List<>();
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(this.getContext().toBytes())));
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(this.getStoreRecord().toBytes())));
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getReference().toBytes())));
        return Enumerables.toByteArray(list);
    }

    public boolean contentEquals(ObjectDeclarationWithEntries other) {

        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        if (!ObjectUtils.getType(this).isSameType(ObjectUtils.getType(other))) {
            return false;
        }

        // Unlike the byte form, equality also takes in the entry block, checked last after the
        // context, store record and id.
        return this.getContext().isEqualTo(other.getContext())
                && this.getStoreRecord().isEqualTo(other.getStoreRecord())
                && getReference().isSameId(other.getReference())
                && this.entries.isEqualTo(other.getEntries());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ObjectDeclarationWithEntries)
            return contentEquals((ObjectDeclarationWithEntries) obj);

        return super.equals(obj);
    }
}
