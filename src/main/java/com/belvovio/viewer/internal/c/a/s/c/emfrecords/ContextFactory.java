/*
 * A record holding a single stack index: type 16424 when built without a header, a payload of 4
 * bytes, and equality and hashing based on that index and the exact runtime type.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ContextFactory extends AttributeRecord {
    private long stackIndex;

    public ContextFactory()
    {
        setType((short) 16424);
    }

    public ContextFactory(RecordHeader header)
    {
        super(header);
    }

    public final long getStackIndex()
    {
        return stackIndex;
    }

    public final void setStackIndex(long value)
    {
        stackIndex = value;
    }

    protected final boolean equalsStackIndex(ContextFactory other)
    {
        return getStackIndex() == other.getStackIndex();
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        if (ObjectUtils.getTypeHandle(obj) != (ObjectUtils.getTypeHandle(this))) return false;
        return equalsStackIndex((ContextFactory) obj);
    }

    @Override
    public int hashCode() {
        // The long index is cast to int, so values that differ only above bit 31 share a hash
        // code.
        return (int) getStackIndex();
    }

    @Override
    public String toString()
    {
        return StringUtil.format("{0}, StackIndex: {1}", super.toString(), getStackIndex());
    }

    @Override
    public int getPayloadSize() {
        // The payload size stays 4 bytes even though the index is held in a long.
        return 4;
    }
}
