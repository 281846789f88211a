/*
 * Holds one compact object id paired with a single byte value and turns it into bytes: the id's
 * bytes first, then that one byte. getSize counts the same layout, the id length plus one.
 * isEqualTo and equals match on both the id and the value.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Byte;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.core.ported.library.system.collections.Generic.List;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.Enumerables;

public class ObjectByteDeclaration implements com.belvovio.viewer.internal.objectdeclarations.Serializable2 {
    /**
     * The constructor replaces this with a copy of the given id, and the getter hands out a
     * further copy, so the field itself is never returned.
     */
    private CompactId objectId = new CompactId();
    private byte value;

    public ObjectByteDeclaration(CompactId oid, byte value) {
        setObjectId(oid.copy());
        setValue(value);
    }

    public CompactId getObjectId() {
        return this.objectId.copy();
    }

    private void setObjectId(CompactId value) {
        this.objectId = value.copy();
    }

    public byte getValue() {
        return this.value;
    }

    private void setValue(byte value) {
        this.value = value;
    }

    @Override
    public long getSize() {
        // Id length plus one byte for the value, the same layout toBytes emits; for example, a
        // 3-byte id gives 4.
        return TypeCast.truncate(
                TypeCast.truncate(
                        this.getObjectId().getLength(),
                        10
                ) + TypeCast.truncate(
                        (byte) 1,
                        6
                ),
                10
        );
    }

    @Override
    public byte[] toBytes() {
        List<java.lang.Byte> bytes = new List<java.lang.Byte>();
        bytes.addRange(
                SystemArray.toGenericList(SystemArray.wrapVector(this.getObjectId().toBytes()))
        );
        // The value byte goes last, after every byte of the id.
        bytes.addItem(this.getValue());
        return Enumerables.toByteArray(bytes);
    }

    public boolean isEqualTo(ObjectByteDeclaration other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        // Passes only when other's runtime class is this class or a subclass of it, so the check
        // is one-sided when subclasses are compared with their base.
        if (!ObjectUtils.getType(this).isAssignableFrom(ObjectUtils.getType(other))) {
            return false;
        }
        return this.getObjectId().isEqualTo(other.getObjectId().copy())
                && Byte.areEqualUnsigned(this.getValue(), other.getValue());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ObjectByteDeclaration) {
            return isEqualTo((ObjectByteDeclaration) obj);
        }
        // For null or any other type this is Object identity, which cannot match here, so the
        // result is false.
        return super.equals(obj);
    }
}
