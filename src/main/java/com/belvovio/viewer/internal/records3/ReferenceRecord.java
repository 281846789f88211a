/*
 * Ties a command header and a store record to an object declaration index, a stored long length
 * and an ObjectSpaceObjectPropSet payload. The header, store record, index and length make up
 * toBytes, and computeLength covers the header, store record and index. write sends only the
 * payload's bytes to the store record's start offset. The payload setter is package-visible, so
 * other code in the package may swap the payload after construction. The other fields are set
 * once.
 */
package com.belvovio.viewer.internal.records3;

import static com.belvovio.viewer.internal.flags.TypeCast.align;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.objectdeclarations.ObjectDeclaration2;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.external.shared.format.internal.records2.ProjectionHelper;
import com.belvovio.viewer.internal.writer.ObjectWriter;
import com.belvovio.viewer.internal.external.shared.format.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;

public class ReferenceRecord extends BaseRecord<ReferenceRecord>
{
    private  ObjectSpaceObjectPropSet payload;
    private  ObjectDeclaration2 index;
    /**
     * A length supplied by the caller. getLength returns it unchanged, and it is separate from
     * computeLength.
     */
    private  long length;

    
    public ReferenceRecord(
             CommandHeader header,
             StoreRecord record,
             ObjectDeclaration2 index,
             long length,
             ObjectSpaceObjectPropSet payload)
    {
        super(header, record);

        setIndex(index);

        setLength(length);

        setPayload(payload);
    }

    public ObjectSpaceObjectPropSet getPayload()
    {
        return payload;
    }
    
    void setPayload(ObjectSpaceObjectPropSet value)
    {
        payload = value;
    }

    
    public ObjectDeclaration2 getIndex()
    {
        return index;
    }
    
    private void setIndex(ObjectDeclaration2 value)
    {
        index = value;
    }

    
    public long getLength()
    {
        return length;
    }
    
    private void setLength(long value)
    {
        length = value;
    }

    /**
     * Aligns the header length and adds the aligned store-record length, aligning the subtotal
     * repeatedly. It then adds the aligned index size and aligns again. Finally it adds the byte
     * constant 4 passed through align with argument 6, and aligns the total.
     */
    @Override
    public long computeLength()
    {
        return 
        align(align(align(align(align(align(getContext().getLength(), 10) + align(getStoreRecord().getLength(), 10), 10), 10) + align(getIndex().getSize(), 10), 10), 10) + align((byte) 4, 6), 10);
    }

    
    @Override
    public void accept( Visitor visitor)
    {
        visitor.visitReferenceRecord(this);
    }

    
    /**
     * Only the payload is written; the header, store record, index and length stay out of the
     * writer output.
     */
    @Override
    public void write( ObjectWriter writer)
    {
        writer.writeBytes(getPayload().toBytes(), getStoreRecord().getStart().getOffset());
    }

    
    /**
     * Header, store record and index bytes, then the BitConverter2 bytes of the stored length, in
     * that order.
     */
    @Override
    public  byte[] toBytes()
    {
        List result = new List();

        result.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getContext().toBytes())));

        result.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getStoreRecord().toBytes())));

        result.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getIndex().toBytes())));

        result.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getLength()))));

        return ProjectionHelper.toByteArray(result);
    }

    public boolean equals(ReferenceRecord  other)
    {
        throw new NotImplementedException();
    }

    @Override
    public boolean equals(Object other)
    {
        if (other instanceof ReferenceRecord)
            return equals((ReferenceRecord)other);
        return super.equals(other);
    }
}
