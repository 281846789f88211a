/*
 * Apart from its name, its code matches RefCountRecord: a store reference record holding a header
 * and a property set id, with no store reference and no children. toBytes writes the header and
 * then the id, and getDataLength adds a fixed 20 bytes for the id to the header length. The empty
 * accept means visitors never receive a callback for it. Equality requires an identical runtime
 * type, an equal header and the same id.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.formats.notes.system.collections.Generic.List;

public final class ReferenceRecord2 extends StoreReference<ReferenceRecord2> {

    /**
     * Appended right after the header by toBytes and compared with isSameId in isEqualTo.
     */
    private ObjectId propSet;

    public ObjectId getPropSet() {
        return this.propSet;
    }

    private void setPropSet(ObjectId value) {
        this.propSet = value;
    }

    /**
     * Initializes a new instance of the ReferenceRecord2 class
     */
    public ReferenceRecord2(CommandHeader parent, ObjectId propSet) {
        super(parent);
        this.setPropSet(propSet);
    }

    /**
     * Gets length of binary data
     */
    @Override
    public long getDataLength() {
        // A 16-byte header yields 16 + 20 = 36; the result matches toBytes only when the id
        // contributes 20 bytes.
        return TypeCast.convert(TypeCast.convert(this.getHeader().getDataLength(), 10) + 20, 10);
    }

    /**
     * Visit the current object record using specific visitor object
     */
    @Override
    public void accept(Visitor v) {
    }

    /**
     * Gets byte array with binary data of current object
     */
    @Override
    public byte[] toBytes() {
        List<Byte> objectData;
        List<Byte> headerData;
        List<Byte> propSetData;

        // No capacity is given here, unlike the declaration records; the list grows as the header
        // and id are appended in that order.
        objectData = new List<>();
        headerData = SystemArray.toGenericList(SystemArray.wrapVector(this.getHeader().toBytes()));
        propSetData = SystemArray.toGenericList(SystemArray.wrapVector(this.getPropSet().toBytes()));
        objectData.addRange(headerData);
        objectData.addRange(propSetData);

        return Enumerables.toByteArray(objectData);
    }

    /**
     * Compares current ReferenceRecord2 object with another ReferenceRecord2 object
     */
    public boolean isEqualTo(ReferenceRecord2 other) {
        // A null argument is rejected first and the same instance is accepted, before the runtime
        // type is checked and any part is compared.
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        if (!ObjectUtils.getType(this).isSameType(ObjectUtils.getType(other))) {
            return false;
        }

        return this.getHeader().isEqualTo(other.getHeader())
                && this.getPropSet().isSameId(other.getPropSet());
    }

    /**
     * Compares current object with another one
     */
    @Override
    public boolean equals(Object other2) {
        // Only ReferenceRecord2 arguments take the isEqualTo path; any other argument goes to the
        // base comparison.
        if (other2 instanceof ReferenceRecord2) {
            return this.isEqualTo((ReferenceRecord2) other2);
        }
        return super.equals(other2);
    }
}
