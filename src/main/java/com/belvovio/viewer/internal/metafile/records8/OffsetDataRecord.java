/*
 * Pairs an offset with a payload byte array on top of ExtendedRecordBase. Records compare and hash
 * by the base state, the offset and the payload.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;

public class OffsetDataRecord extends ExtendedRecordBase {

    private long offset;
    private byte[] payload;

    public OffsetDataRecord(DocumentObject baseObject) {
        super(baseObject);
    }

    public final long getOffset() {
        return this.offset;
    }

    public final void setOffset(long value) {
        this.offset = value;
    }

    public final byte[] getPayload() {
        return this.payload;
    }

    public final void setPayload(byte[] value) {
        // Stores the array reference as given, so the caller's later writes show up in equality
        // and hashing.
        this.payload = value;
    }

    protected final boolean equalsOffsetData(OffsetDataRecord other) {
        return super.equalsRecord(other) && this.offset == other.offset && GeometryHelper.byteArraysEqual(this.payload, other.payload);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        else {
            return this.equalsOffsetData((OffsetDataRecord) obj);
        }
    }

    @Override
    public int hashCode() {
        // With a base hash of 2, offset 5 and a null payload, the first step is 2 * 397 = 794 and
        // 794 ^ 5 = 799. The second step gives 799 * 397 ^ 0 = 317203.
        return (super.hashCode() * 397 ^ (int) this.offset) * 397 ^ (this.payload != null ? (SystemArray.wrap(this.payload)).hashCode() : 0);
    }
}
