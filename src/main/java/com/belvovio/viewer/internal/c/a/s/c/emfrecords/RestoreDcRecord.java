/*
 * Holds a single stack index on an attribute record base. Equality and hashing include the header
 * fields, and the payload is a fixed four bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class RestoreDcRecord extends AttributeRecord {
    private long stackIndex;

    public RestoreDcRecord() {
        setType((short) 16422);
    }

    public RestoreDcRecord(RecordHeader header) {
        super(header);
    }

    public final long getStackIndex() {
        return stackIndex;
    }

    public final void setStackIndex(long value) {
        stackIndex = value;
    }

    /**
     * Type, flags and sizes from the header must match, as well as the index.
     */
    protected final boolean equalsStack(RestoreDcRecord obj) {
        return super.equalsHeader(obj) && getStackIndex() == obj.getStackIndex();
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return equalsStack((RestoreDcRecord) obj);
    }

    @Override
    public int hashCode() {
        // Only the low 32 bits of the long index reach the hash.
        return (super.hashCode() * 397) ^ ((int) getStackIndex());
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, StackIndex: {1}", super.toString(), getStackIndex());
    }


    /**
     * The index takes four bytes even though it is held as a long.
     */
    @Override
    public int getPayloadSize() {
        return 4;
    }
}
