/*
 * Describes an object record carrying a header, a store reference, a property set id and a block
 * of children. Its bytes are the header, the reference and the property set id, while write sends
 * the children to the writer separately as an object tree. accept forwards the visitor only to the
 * last ObjectListRecord among the children, so neither this record nor its other children are
 * visited by it directly. Equality compares header, reference, property set id and children.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.writer.ObjectWriter;
import com.belvovio.viewer.internal.core.formats.notes.system.collections.Generic.List;

public final class ObjectRecord extends BaseRecord<ObjectRecord> {

    private final BodyBlock children;

    /**
     * Gets the list of child elements
     */
    public BodyBlock getChildren() {
        return this.children;
    }

    /**
     * Serialized after the reference in toBytes and compared with isSameId in isEqualTo.
     */
    private ObjectId propSet;

    public ObjectId getPropSet() {
        return this.propSet;
    }

    private void setPropSet(ObjectId value) {
        this.propSet = value;
    }

    /**
     * Initializes a new instance of the ObjectRecord class
     */
    public ObjectRecord(CommandHeader command2, StoreRecord declaration, ObjectId propSet, BodyBlock children) {
        super(command2, declaration);
        this.setPropSet(propSet);
        this.children = children;
    }

    /**
     * Gets length of binary data
     */
    @Override
    public long getDataLength() {
        // Header plus reference plus a fixed 20 for the property set id that toBytes appends; a
        // 20-byte header and a 24-byte reference give 64. This agrees with toBytes only when
        // propSet.toBytes() yields 20 bytes.
        return TypeCast.convert(TypeCast.convert(TypeCast.convert(this.getHeader().getDataLength(), 10) + TypeCast.convert(this.getReference().getDataLength(), 10), 10) + TypeCast.convert((byte) 20, 6), 10);
    }

    /**
     * Passes the visitor to the last object list record among the children
     */
    @Override
    public void accept(Visitor v) {
        ObjectListRecord lastRecord;
        // Children of other types are filtered out and only the last ObjectListRecord is kept, so
        // earlier lists are skipped; with no such child there is nothing to forward the visitor
        // to.
        lastRecord = (ObjectListRecord) Enumerables.last(Enumerables.ofType(ObjectListRecord.class, this.children));
        lastRecord.accept(v);
    }

    /**
     * Writes all child elements of current object to the output stream
     */
    @Override
    public void write(ObjectWriter writer) {
        // Unlike the toBytes output, the children reach the writer as a tree tied to this record's
        // reference.
        writer.writeObjectTree(this.children, this.getReference());
    }

    /**
     * Gets byte array with binary data of current object
     */
    @Override
    public byte[] toBytes() {
        List<Byte> objectData;
        List<Byte> headerData;
        List<Byte> refData;
        List<Byte> propSetData;

        objectData = new List<>();
        headerData = SystemArray.toGenericList(SystemArray.wrapVector(this.getHeader().toBytes()));
        refData = SystemArray.toGenericList(SystemArray.wrapVector(this.getReference().toBytes()));
        propSetData = SystemArray.toGenericList(SystemArray.wrapVector(this.getPropSet().toBytes()));
        objectData.addRange(headerData);
        objectData.addRange(refData);
        objectData.addRange(propSetData);

        return Enumerables.toByteArray(objectData);
    }

    /**
     * Compares current ObjectRecord object with another ObjectRecord object
     */
    public boolean isEqualTo(ObjectRecord other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        if (!ObjectUtils.getType(this).isSameType(ObjectUtils.getType(other))) {
            return false;
        }

        // children.isEqualTo is called directly, so this comparison needs a non-null children
        // block on this record.
        return this.getHeader().isEqualTo(other.getHeader())
                && this.getReference().equalsReference(other.getReference())
                && this.getPropSet().isSameId(other.getPropSet())
                && this.children.isEqualTo(other.getChildren());
    }

    /**
     * Compares current object with another one
     */
    @Override
    public boolean equals(Object other2) {
        if (other2 instanceof ObjectRecord) {
            return this.isEqualTo((ObjectRecord) other2);
        }
        return super.equals(other2);
    }
}
