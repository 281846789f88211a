/*
 * Holds a command header plus two long values, and derives a length, a byte form and a visitor
 * dispatch from them. The constructor sets both values through private setters, so they cannot
 * change afterwards. getLength, toBytes and equals all start from the header returned by
 * getContext, then handle the two longs in first, second order. Two records are equal when their
 * headers and both longs match.
 */
package com.belvovio.viewer.internal.records3;

import static com.belvovio.viewer.internal.flags.TypeCast.align;

import com.belvovio.viewer.internal.external.shared.format.internal.arrays.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.external.shared.format.internal.records2.ProjectionHelper;
import com.belvovio.viewer.internal.external.shared.format.system.collections.Generic.List;

public final class LongPairRecord extends StoreReference<LongPairRecord>
{
    private  long first;
    private  long second;

    
    public LongPairRecord(CommandHeader header, long  first, long  second)
    {
        super(header);

        setFirst(first);

        setSecond(second);
    }

    
    public final  long getFirst()
    {
        return first;
    }
    
    private void setFirst( long  value)
    {
        first = value;
    }

    
    public final long getSecond() {
        return second;
    }
    
    private void setSecond( long  value)
    {
        second = value;
    }

    
    /**
     * The header's length is aligned, a fixed 8 is added, and the sum is aligned again with the
     * same argument.
     */
    @Override
    public final long getLength()
    {
        return 
        align(align(getContext().getLength(), 10) + 8L, 10);
    }

    
    @Override
    public final void accept( Visitor visitor)
    {
        visitor.visitLongPairRecord(this);
    }

    
    /**
     * Concatenates the header bytes, then the BitConverter2 bytes of first, then those of second;
     * changing this order changes the output layout.
     */
    @Override
    public final  byte[] toBytes()
    {
        List result = new List();

        result.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getContext().toBytes())));

        result.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getFirst()))));

        result.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getSecond()))));

        return ProjectionHelper.toByteArray(result);
    }

    /**
     * Checks null, identity and runtime type in that order. It then requires equal headers and
     * equal first and second values through AllocatorFactory.valuesEqual, stopping at the first
     * mismatch.
     */
    public final boolean equals(LongPairRecord  other)
    {
        if (ObjectUtils.referenceEquals(other, null))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other))
        {
            return true;
        }

        if (!ObjectUtils.getType(this).isSameType(ObjectUtils.getType( other)))
        {
            return false;
        }

        return 
        getContext().equals(other.getContext()) && AllocatorFactory.valuesEqual(getFirst(), other.getFirst()) && AllocatorFactory.valuesEqual(getSecond(), other.getSecond());
    }

    /**
     * Routes LongPairRecord arguments to the typed overload; anything else, including null, goes
     * to the inherited equals.
     */
    @Override
    public final boolean equals(Object other)
    {
        if (other instanceof LongPairRecord)
        {
            return equals((LongPairRecord)other);
        }

        return super.equals(other);
    }
}
