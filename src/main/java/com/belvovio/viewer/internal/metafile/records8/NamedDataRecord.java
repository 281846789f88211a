/*
 * Holds one named block of bytes with an offset and a length value. Equality and a matching hash
 * cover the base record, the two numbers, the name and the byte array.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;

public class NamedDataRecord extends ExtendedRecordBase {

    private long offset;
    /**
     * Stored separately from data, and nothing here keeps it equal to data.length.
     */
    private long length;
    private String name;
    private byte[] data;

    public NamedDataRecord(DocumentObject baseObject) {
        super(baseObject);
    }

    public final long getOffset() {
        return this.offset;
    }

    public final void setOffset(long value) {
        this.offset = value;
    }

    public final long getLength() {
        return this.length;
    }

    public final void setLength(long value) {
        this.length = value;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final byte[] getData() {
        return this.data;
    }

    /**
     * Keeps the caller's array itself, so later writes to that array change what equals and
     * hashCode see for this record.
     */
    public final void setData(byte[] value) {
        this.data = value;
    }

    protected final boolean equalsNamedData(NamedDataRecord other) {
        // Runs the base comparison first, then offset and length. The name goes through
        // StringUtil.equals and the bytes through GeometryHelper.byteArraysEqual.
        return super.equalsRecord(other) && this.offset == other.offset && this.length == other.length && StringUtil.equals(this.name, other.name) && GeometryHelper.byteArraysEqual(this.data, other.data);

    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return this.equalsNamedData((NamedDataRecord) obj);
    }

    @Override
    public int hashCode() {
        // A null name or array adds 0, and offset and length add only their low 32 bits after the
        // int cast.
        return (((((super.hashCode() * 397 ^ (int) this.offset) * 397 ^ (int) this.length) * 397 ^ (this.name != null ? this.name.hashCode() : 0)) * 397 ^ (this.data != null ? (SystemArray.wrap(this.data)).hashCode() : 0)));
    }
}
