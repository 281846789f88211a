/*
 * Record whose group-declaration payload is either carried inside the record or written
 * separately, depending on whether the store record is inline. When inline, calculateSize and
 * toBytes include the payload after the context and store record, and writeTo writes nothing.
 * Otherwise the payload is left out of both, and writeTo places its bytes at the store record's
 * location offset. Equality compares the context and the payload only.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.objectdeclarations.ObjectGroupDeclaration;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.writer.ObjectWriter;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

public final class ObjectDeclarationWithValue extends BaseRecord<ObjectDeclarationWithValue> {
    private ObjectGroupDeclaration data;

    public ObjectDeclarationWithValue(CommandHeader header, StoreRecord recordType, ObjectGroupDeclaration data) {
        super(header, recordType);
        setData(data);
    }

    public ObjectGroupDeclaration getData() {
        return data;
    }

    private void setData(ObjectGroupDeclaration data) {
        this.data = data;
    }

    @Override
    public long calculateSize() {
        // Both sizes are taken as unsigned 32-bit values and their sum is masked to 32 bits; for
        // example, 12 and 8 give 20, and an inline payload of 30 raises the total to 50.
        long size = (this.getContext().getSize() & 0xffffffffL) + (this.getStoreRecord().getSize() & 0xffffffffL) & 0xffffffffL;

        if (this.getStoreRecord().isInline()) {
            size = (size & 0xffffffffL) + (getData().getSize() & 0xffffffffL) & 0xffffffffL;
        }
        return size;
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitRefRecord(this);
    }

    @Override
    public void writeTo(ObjectWriter stream) {
        // An inline payload already travels inside toBytes, so writing it here as well would store
        // it twice.
        if (this.getStoreRecord().isInline()) {
            return;
        }
        stream.writeBytes(getData().toBytes(), this.getStoreRecord().getLocation().getOffset());
    }

    @Override
    public byte[] toBytes() {
        // Initialize the data list.
        List<Byte> list = new List<>();
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(this.getContext().toBytes())));
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(this.getStoreRecord().toBytes())));

        if (this.getStoreRecord().isInline()) {
            list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getData().toBytes())));
        }
        return Enumerables.toByteArray(list);
    }

    public boolean contentEquals(ObjectDeclarationWithValue other) {

        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        if (!ObjectUtils.getType(this).isSameType(ObjectUtils.getType(other))) {
            return false;
        }

        // The store record is not compared, so two records that differ only in the inline flag or
        // the location are equal.
        return this.getContext().isEqualTo(other.getContext())
                && this.getData().isEqualTo(other.getData());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ObjectDeclarationWithValue)
            return contentEquals((ObjectDeclarationWithValue) obj);

        return super.equals(obj);
    }
}
