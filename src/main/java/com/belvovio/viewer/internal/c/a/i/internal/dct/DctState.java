/*
 * Carries a sample lookup table and its start offset between codec stages, with copy, clone and
 * equality in the DeepCloneable style. Equality compares the offset and both tables through
 * TypeNames.areEqual, while hashing uses the offset alone, so equal objects get equal hashes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dct;

import com.belvovio.viewer.internal.core.drawing.imaging.internal.lang.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

/**
 * Holds a sample lookup table, either as bytes or as shorts, together with its start offset.
 */
public class DctState extends DeepCloneable {
    private int offset;
    private byte[] byteTable;
    private short[] shortTable;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        offset = value;
    }

    public byte[] getByteTable() {
        return byteTable;
    }

    public void setByteTable(byte[] value) {
        byteTable = value;
    }

    public short[] getShortTable() {
        return shortTable;
    }

    public void setShortTable(short[] value) {
        shortTable = value;
    }

    /**
     * Copies field references, so the target shares this object's table arrays; changes to a
     * table's contents show through both.
     */
    public void CopyTo(DctState target) {
        target.offset = offset;
        target.byteTable = byteTable;
        target.shortTable = shortTable;
    }

    /**
     * Because CopyTo shares the arrays, the clone is a new DctState over the same tables.
     */
    public DctState deepClone() {
        DctState clone = new DctState();
        CopyTo(clone);
        return clone;
    }

    private boolean isEqual(DctState other) {
        return other.offset == this.offset && TypeNames.areEqual(other.byteTable, this.byteTable)
                && TypeNames.areEqual(other.shortTable, this.shortTable);
    }

    @Override
    public boolean equals(Object object) {
        if (TypeNames.referenceEquals(null, object)) {
            return false;
        } else if (TypeNames.referenceEquals(this, object)) {
            return true;
        } else if (!(object instanceof DctState)) {
            return false;
        } else {
            // The instanceof check above already holds here, so the conditional always yields the
            // cast object.
            return isEqual((DctState) ((object instanceof DctState) ? object : null));
        }
    }

    @Override
    public int hashCode() {
        return offset;
    }

    /**
     * a must be non-null; a null b gives false through equals.
     */
    public static boolean areEqual(DctState a, DctState b) {
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return deepClone();
    }

    @Override
    public void CloneTo(Object target) {
        CopyTo((DctState) target);
    }
}
