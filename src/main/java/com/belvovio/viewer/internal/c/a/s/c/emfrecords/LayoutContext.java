/*
 * A record holding a single stack index: type 16425 when built without a header, a payload of 4
 * bytes, and equality and hashing based only on that index and the exact runtime type.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class LayoutContext extends AttributeRecord {
    private long stackIndex;

    public LayoutContext()
    {
        setType((short) 16425);
    }

    public LayoutContext(RecordHeader header)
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

    protected final boolean equalsStackIndex(LayoutContext other)
    {
        return getStackIndex() == other.getStackIndex();
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        if (ObjectUtils.getTypeHandle(obj) != (ObjectUtils.getTypeHandle(this))) return false;
        return equalsStackIndex((LayoutContext) obj);
    }

    @Override
    public int hashCode() {
        // Narrowing the long index to int means indices equal in their low 32 bits collide.
        return (int) getStackIndex();
    }

    @Override
    public String toString()
    {
        return StringUtil.format("{0}, StackIndex: {1}", super.toString(), getStackIndex());
    }

    @Override
    public int getPayloadSize() {
        // The payload is fixed at 4 bytes regardless of the index value held in the long field.
        return 4;
    }

}
