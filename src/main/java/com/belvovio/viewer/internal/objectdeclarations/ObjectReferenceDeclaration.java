/*
 * Pairs a compact object id with a reference count and serializes them as the id's bytes followed
 * by the count's bytes from BitConverter2.getBytes. getSize reports the id length plus four, and
 * isEqualTo matches on both the id and the count.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.core.ported.library.internal.arrays.Int64;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.core.ported.library.system.collections.Generic.List;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.Enumerables;

public class ObjectReferenceDeclaration implements com.belvovio.viewer.internal.objectdeclarations.Serializable2 {
    private CompactId objectId = new CompactId();
    /**
     * Stored as a long, though getSize counts it as 4 bytes.
     */
    private long count;

    public ObjectReferenceDeclaration(CompactId oid, long cRef) {
        setObjectId(oid.copy());
        setCount(cRef);
    }

    public CompactId getObjectId() {
        return this.objectId.copy();
    }

    private void setObjectId(CompactId value) {
        this.objectId = value.copy();
    }

    public long getCount() {
        return this.count;
    }

    private void setCount(long value) {
        this.count = value;
    }

    @Override
    public long getSize() {
        // Id length plus four; for example, a 3-byte id gives 7.
        return TypeCast.truncate(
                TypeCast.truncate(
                        this.getObjectId().getLength(),
                        10
                ) + TypeCast.truncate(
                        (byte) 4,
                        6
                ),
                10
        );
    }

    @Override
    public byte[] toBytes() {
        List<Byte> bytes = new List<Byte>();
        bytes.addRange(
                SystemArray.toGenericList(SystemArray.wrapVector(this.getObjectId().toBytes()))
        );
        // The count follows the id bytes directly, with no separator between them.
        bytes.addRange(
                SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(this.getCount())))
        );
        return Enumerables.toByteArray(bytes);
    }

    public boolean isEqualTo(ObjectReferenceDeclaration other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        // Passes only when other is this class or a subclass, so the comparison is one-sided when
        // subclasses are involved.
        if (!ObjectUtils.getType(this).isAssignableFrom(ObjectUtils.getType(other))) {
            return false;
        }
        return this.getObjectId().isEqualTo(other.getObjectId().copy())
                && Int64.areEqual(this.getCount(), other.getCount());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ObjectReferenceDeclaration) {
            return isEqualTo((ObjectReferenceDeclaration) obj);
        }
        // Null or any other type falls back to Object identity and so compares false.
        return super.equals(obj);
    }
}
