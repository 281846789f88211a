/*
 * Carries three long values behind a command header, in the same shape as the two-value record.
 * The constructor sets the values once through private setters. toBytes and equals walk them in
 * first, second, third order after the header. accept hands the record to the visitor's
 * visitLongTripleRecord. Records compare equal only when the header and all three values match.
 */
package com.belvovio.viewer.internal.records3;

import static com.belvovio.viewer.internal.flags.TypeCast.align;

import com.belvovio.viewer.internal.external.shared.format.internal.arrays.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.external.shared.format.internal.records2.ProjectionHelper;
import com.belvovio.viewer.internal.external.shared.format.system.collections.Generic.List;

public final class LongTripleRecord extends StoreReference<LongTripleRecord>
{
    /**
     * The three payload values; their order matters because toBytes emits them from first to
     * third.
     */
    private  long first;
    private  long second;
    private  long third;

    
    public LongTripleRecord(CommandHeader header, long  first, long  second, long  third)
    {
        super(header);

        setFirst(first);

        setSecond(second);

        setThird(third);
    }

    
    public final long getFirst()
    {
        return first;
    }

    
    private void setFirst( long  value)
    {
        first = value;
    }

    
    public final long getSecond()
    {
        return second;
    }

    
    private void setSecond( long  value)
    {
        second = value;
    }

    
    public final long getThird()
    {
        return third;
    }

    
    private void setThird( long  value)
    {
        third = value;
    }

    
    /**
     * Aligns the header length, adds a fixed 12, then aligns the sum again with the same argument
     * as the inner call.
     */
    @Override
    public final long getLength()
    {
        return 
        align(align(getContext().getLength(), 10) + 12L, 10);
    }

    
    @Override
    public final void accept( Visitor visitor)
    {
        visitor.visitLongTripleRecord(this);
    }

    
    /**
     * Builds the byte form as the header bytes followed by the BitConverter2 encodings of first,
     * second and third. The resulting array length is the sum of those four parts.
     */
    @Override
    public final  byte[] toBytes()
    {
        List result = new List();

        result.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getContext().toBytes())));

        result.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getFirst()))));

        result.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getSecond()))));

        result.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getThird()))));

        return ProjectionHelper.toByteArray(result);
    }

    /**
     * A null argument yields false, and the same instance yields true without reading any fields.
     * Otherwise the runtime types must match, and the header plus each of the three values must
     * compare equal through AllocatorFactory.valuesEqual. The checks run left to right and
     * short-circuit.
     */
    public final boolean equals(LongTripleRecord  other)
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
        getContext().equals(other.getContext()) && AllocatorFactory.valuesEqual(getFirst(), other.getFirst()) && AllocatorFactory.valuesEqual(getSecond(), other.getSecond()) && AllocatorFactory.valuesEqual(getThird(), other.getThird());
    }

    /**
     * Arguments that are not LongTripleRecord instances, null included, go to the inherited
     * equals.
     */
    @Override
    public final boolean equals(Object other)
    {
        if (other instanceof LongTripleRecord)
        {
            return equals((LongTripleRecord)other);
        }

        return super.equals(other);
    }
}
