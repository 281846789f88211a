/*
 * Record holding a raw byte array as its payload, with the header flags forced to zero. The
 * no-argument constructor stamps its type code, while the header constructor adopts a header that
 * has already been read. Equality and hashing depend only on the byte contents, and the payload
 * size is the array length.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.vendor.imaging.core.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class ByteArrayRecord extends RecordHeader {
    private byte[] data;

    public ByteArrayRecord() {
        setType( (short) 16387);
    }

    public ByteArrayRecord(RecordHeader header) {
        super(header);
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    @Override
    public short getFlags() {return super.getFlags();}

    /// <summary>Flags field should always be set to 0</summary>
    @Override
    public void setFlags(short value) {
        // Any nonzero value is rejected with an out-of-range exception, so the flags stay 0.
        if (value != 0) {
            throw new ArgumentOutOfRangeException2("value");
        } else {
            super.setFlags(value);
        }
    }

    protected final boolean sameAs(ByteArrayRecord other) {
        return GeometryHelper.byteArraysEqual(getData(), other.getData());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals((Object) null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        // Comparing runtime types keeps a subclass instance from ever equalling a plain
        // ByteArrayRecord.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return sameAs((ByteArrayRecord) obj);
    }

    @Override
    public int hashCode() {
        // Null data hashes to 0; otherwise the wrapped array supplies the hash.
        return getData() != null ? SystemArray.wrap(getData()).hashCode() : 0;
    }

    @Override
    public int getPayloadSize() {
        return getData().length;
    }
}
