/*
 * Holds a stack index as a long with a fixed 4-byte payload. Equality checks equalsHeader and the
 * index, and hashing folds the index into the inherited hashCode.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class StackIndexRecord extends AttributeRecord {
    private long stackIndex;
    public final long getStackIndex() {
        return stackIndex;
    }

    public final void setStackIndex(long value) {
        stackIndex = value;
    }

    @Override
    public int getPayloadSize() {
        // The size stays 4 whatever value the long field holds.
        return 4;
    }

    public StackIndexRecord() {
        // Only the default constructor sets the type code.
        setType((short) 16421);
    }

    public StackIndexRecord(RecordHeader baseHeader) {
        super(baseHeader);
    }

    protected final boolean equalsStack(StackIndexRecord other) {
        boolean result = super.equalsHeader(other) && getStackIndex() == other.getStackIndex();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if ((ObjectUtils.getTypeHandle(obj)) != (ObjectUtils.getTypeHandle(this)))
            return false;
        return equalsStack((StackIndexRecord) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The cast keeps the low 32 bits, so index 4294967297 hashes like 1.
        result = (result * 397) ^ (int) getStackIndex();
        return result;
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, StackIndex: {1}", new Object[]{super.toString(), getStackIndex()});
    }
}
