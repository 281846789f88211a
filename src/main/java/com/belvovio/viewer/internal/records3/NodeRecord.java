/*
 * Attaches a Guid3 value to a command header and a store record on top of BaseRecord. Its computed
 * length and byte form cover the header, the store record and the value, in that order. Writing
 * through an ObjectWriter emits nothing. The value is assigned and read only through copy().
 * Equality looks at the store record and the value.
 */
package com.belvovio.viewer.internal.records3;

import static com.belvovio.viewer.internal.flags.TypeCast.align;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.external.shared.format.internal.records2.ProjectionHelper;
import com.belvovio.viewer.internal.writer.ObjectWriter;
import com.belvovio.viewer.internal.external.shared.format.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;

public final class NodeRecord extends BaseRecord<NodeRecord>
{
    private Guid3 value = new Guid3();

    public NodeRecord(CommandHeader header, StoreRecord record, Guid3 value)
    {
        super(header, record);

        setValue(value.copy());
    }

    
    public final Guid3 getValue()
    {
        return value.copy();
    }
    
    private void setValue(Guid3 value)
    {
        this.value = value.copy();
    }

    /**
     * Sums the aligned header length and the aligned store-record length, then aligns that
     * subtotal. It adds the byte constant 16 passed through align with argument 6, and aligns the
     * total.
     */
    @Override
    public long computeLength()
    {
        return 
        align(align(align(getContext().getLength(), 10) + align(getStoreRecord().getLength(), 10), 10) + align((byte) 16, 6), 10);
    }

    
    @Override
    public void accept( Visitor visitor)
    {
        throw new NotImplementedException();
    }

    /**
     * Leaves the writer untouched, so no bytes of this record reach the writer's output.
     */
    @Override
    public void write( ObjectWriter writer)
    {
    }

    /**
     * Concatenates the header, store record and Guid3 bytes; the order mirrors the terms of
     * computeLength.
     */
    @Override
    public  byte[] toBytes()
    {
        List result = new List();

        result.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getContext().toBytes())));

        result.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getStoreRecord().toBytes())));

        result.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getValue().toBytes())));

        return ProjectionHelper.toByteArray(result);
    }

    /**
     * After the null, identity and runtime-type checks, compares only the store record and the
     * Guid3 value. The headers returned by getContext are not part of the comparison.
     */
    public final boolean equals(NodeRecord  other)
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

        return getStoreRecord().equals(other.getStoreRecord()) && getValue().equals(other.getValue().copy());
    }

    @Override
    public final boolean equals(Object other)
    {
        if(other instanceof NodeRecord)
        {
            return equals((NodeRecord)other);
        }
        return super.equals(other);
    }
}
