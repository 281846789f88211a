/*
 * Pairs a long value with a Guid3 behind a command header. The Guid3 field is only ever assigned
 * through copy() and returned through copy(), so getValue never returns the field object itself.
 * toBytes and equals read the value through getValue, so they also work on copies. accept
 * dispatches to visitLongValueRecord.
 */
package com.belvovio.viewer.internal.records3;

import static com.belvovio.viewer.internal.flags.TypeCast.align;

import com.belvovio.viewer.internal.external.shared.format.internal.arrays.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.external.shared.format.internal.records2.ProjectionHelper;
import com.belvovio.viewer.internal.external.shared.format.system.collections.Generic.List;

public final class LongValueRecord extends StoreReference<LongValueRecord>
{
    private  long first;
    /**
     * Starts as a new Guid3, but the constructor always replaces it. A null constructor argument
     * fails at value.copy() before any assignment happens.
     */
    private Guid3 value = new Guid3();

    
    public LongValueRecord(CommandHeader header, long  first,  Guid3 value)
            
    {
        super(header);

        setFirst(first);

        setValue(value.copy());
    }

    
    public final long getFirst()
    {
        return first;
    }

    
    private void setFirst( long  value)
    {
        first = value;
    }

    
    public final Guid3 getValue()
    {
        return value.copy();
    }
    
    private void setValue(Guid3  value)
    {
        this.value = value.copy();
    }

    
    /**
     * The aligned header length plus a fixed 20, aligned again.
     */
    @Override
    public final long getLength()
    {
        return 
        align(align(getContext().getLength(), 10) + 20L, 10);
    }

    
    @Override
    public final void accept(Visitor  visitor)
    {
        visitor.visitLongValueRecord(this);
    }

    
    /**
     * Header bytes, then the BitConverter2 bytes of first, then the Guid3's own toBytes output, in
     * that order.
     */
    @Override
    public final  byte[] toBytes()
    {
        List result = new List();

        result.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getContext().toBytes())));

        result.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getFirst()))));

        result.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getValue().toBytes())));

        return ProjectionHelper.toByteArray(result);
    }

    /**
     * After the null, identity and runtime-type checks, requires equal headers, equal first values
     * and equal Guid3 values. The other record's value is fetched through getValue and copied once
     * more before the comparison.
     */
    public final boolean equals(LongValueRecord  other)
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
        getContext().equals(other.getContext()) && AllocatorFactory.valuesEqual(getFirst(), other.getFirst()) && getValue().equals(other.getValue().copy());
    }

    @Override
    public final boolean equals(Object other)
    {
        if (other instanceof LongValueRecord)
        {
            return equals((LongValueRecord)other);
        }

        return super.equals(other);
    }
}
