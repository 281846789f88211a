/*
 * Models a record that groups child elements under a header and a store reference. Its own bytes
 * are just the header and the reference. The children travel separately: write sends them as an
 * object tree, and accept walks them between an opening and a closing visitor call. A null
 * children block makes both accept and write do nothing, and in equality two null blocks count as
 * equal.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.writer.ObjectWriter;
import com.belvovio.viewer.internal.core.formats.notes.system.collections.Generic.List;

public final class ObjectListRecord extends BaseRecord<ObjectListRecord> {

    private final BodyBlock children;

    /**
     * Gets the list of child elements
     */
    public BodyBlock getChildren() {
        return this.children;
    }

    /**
     * Initializes a new instance of the ObjectListRecord class
     */
    public ObjectListRecord(CommandHeader command2, StoreRecord declaration, BodyBlock children) {
        super(command2, declaration);
        this.children = children;
    }

    /**
     * Gets length of binary data
     */
    @Override
    public long getDataLength() {
        // Each length is masked to 32 bits, and so is their sum, because + binds tighter than &;
        // 0xFFFFFFF0 + 0x20 = 0x100000010 becomes 0x10.
        return (this.getHeader().getDataLength() & 0XFFFFFFFFL) + (this.getReference().getDataLength() & 0XFFFFFFFFL) & 0XFFFFFFFFL;
    }

    /**
     * Visit the current object record using specific visitor object
     */
    @Override
    public void accept(Visitor v) {
        if (this.children != null) {
            // visitPointerRecord and visitPointerAlt bracket the children's visits, so a visitor
            // can tell where this list begins and ends; each child may recurse into its own
            // children in turn.
            v.visitPointerRecord(this);
            for (Element2 el : this.children) {
                el.accept(v);
            }
            v.visitPointerAlt(this);
        }
    }

    /**
     * Writes all child elements of current object to the output stream
     */
    @Override
    public void write(ObjectWriter writer) {
        if (this.children != null) {
            // The children go to the writer together with this record's reference.
            writer.writeObjectTree(this.children, this.getReference());
        }
    }

    /**
     * Gets byte array with binary data of current object
     */
    @Override
    public byte[] toBytes() {
        List<Byte> objectData;
        List<Byte> headerData;
        List<Byte> refData;

        // Children are never serialized here; the result is only the header bytes followed by the
        // reference bytes.
        objectData = new List<>();
        headerData = SystemArray.toGenericList(SystemArray.wrapVector(this.getHeader().toBytes()));
        refData = SystemArray.toGenericList(SystemArray.wrapVector(this.getReference().toBytes()));
        objectData.addRange(headerData);
        objectData.addRange(refData);

        return Enumerables.toByteArray(objectData);
    }

    /**
     * Compares current ObjectListRecord object with another ObjectListRecord object
     */
    public boolean isEqualTo(ObjectListRecord other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        if (!ObjectUtils.getType(this).isSameType(ObjectUtils.getType(other))) {
            return false;
        }

        // If either children block is null, the records match only when both are null; otherwise
        // the blocks are compared with isEqualTo after header and reference.
        return this.getHeader().isEqualTo(other.getHeader())
                && this.getReference().equalsReference(other.getReference())
                && (this.children == null || other.getChildren() == null
                        ? this.children == other.getChildren()
                        : this.children.isEqualTo(other.getChildren()));
    }

    /**
     * Compares current object with another one
     */
    @Override
    public boolean equals(Object other2) {
        if (other2 instanceof ObjectListRecord) {
            return this.isEqualTo((ObjectListRecord) other2);
        }
        return super.equals(other2);
    }
}
