/*
 * Carries only a command header and defers to it for both length and bytes, adding nothing of its
 * own. accept calls visitWrapperRecord. Two wrappers are equal when their headers are equal.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;

public final class WrapperRecord extends StoreReference<WrapperRecord>
{
    
    public WrapperRecord(CommandHeader header)
    {
        super(header);
    }

    
    /**
     * Returns the header's length without any alignment; getLength delegates here.
     */
    public final long computeLength()
    {
        return getContext().getLength();
    }

    @Override
    public final long getLength()
    {
        return computeLength();
    }

    
    @Override
    public final void accept(Visitor visitor)
    {
        visitor.visitWrapperRecord(this);
    }

    
    @Override
    public final  byte[] toBytes()
    {
        return getContext().toBytes();
    }

    /**
     * Null gives false and identity gives true. Otherwise the runtime types must match and the
     * headers must compare equal.
     */
    public final boolean equals(WrapperRecord  other)
    {
        if (ObjectUtils.referenceEquals(other, null))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other))
        {
            return true;
        }

        if (!ObjectUtils.getType(this).isSameType(ObjectUtils.getType(other)))
        {
            return false;
        }

        return 
        getContext().equals(other.getContext());
    }

    @Override
    public final boolean equals(Object other)
    {
        if (other instanceof WrapperRecord)
            return equals((WrapperRecord)other);
        return super.equals(other);
    }
}
