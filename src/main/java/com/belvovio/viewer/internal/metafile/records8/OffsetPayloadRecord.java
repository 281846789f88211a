/*
 * Stores an offset and a payload byte array on top of LinkedRecord. Equality and hashing apply
 * LinkedRecord's own comparison and hash first, then the offset and the payload.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;

public class OffsetPayloadRecord extends LinkedRecord {

    private long offset;
    private byte[] payload;

    public OffsetPayloadRecord(DocumentObject baseObject) {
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
        // Keeps the caller's array without copying it here, so writes to it later change this
        // record's equality and hash.
        this.payload = value;
    }

    protected final boolean equalsPayloadRecord(OffsetPayloadRecord other) {
        return super.equalsRecord(other) && this.offset == other.offset && GeometryHelper.byteArraysEqual(this.payload, other.payload);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        // Null and same-reference cases return early. Only objects whose type handle matches this
        // one's reach the field comparison.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        else {
            return this.equalsPayloadRecord((OffsetPayloadRecord) obj);
        }
    }

    @Override
    public int hashCode() {
        // The int cast keeps the low 32 bits, so offsets 0 and 4294967296 add the same value to
        // the hash.
        return (super.hashCode() * 397 ^ (int) this.offset) * 397 ^ (this.payload != null ? (SystemArray.wrap(this.payload)).hashCode() : 0);
    }
}
