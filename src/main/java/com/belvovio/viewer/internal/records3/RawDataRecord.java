/*
 * Wraps a RawData block together with a command header and a store record. Its computed length and
 * toBytes cover only the header and the store record. write frames the raw bytes between fixed
 * header and footer longs, pads the result with zero bytes and sends it to the store record's
 * start offset. accept does nothing.
 */
package com.belvovio.viewer.internal.records3;

import static com.belvovio.viewer.internal.flags.TypeCast.align;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.objectdeclarations.RawData;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.external.shared.format.internal.records2.ProjectionHelper;
import com.belvovio.viewer.internal.writer.ObjectWriter;
import com.belvovio.viewer.internal.external.shared.format.system.collections.Generic.List;

public final class RawDataRecord extends BaseRecord<RawDataRecord>
{
    private RawData data;

    public RawDataRecord(CommandHeader header, StoreRecord record, RawData data)
    {
        super(header, record);

        setData(data);
    }

    public RawData getData()
    {
        return data;
    }
    
    private void setData(RawData data)
    {
        this.data = data;
    }

    
    /**
     * The aligned header length plus the aligned store-record length, aligned again; the raw data
     * size plays no part.
     */
    @Override
    public long computeLength()
    {
        return 
        align(align(getContext().getLength(), 10) + align(getStoreRecord().getLength(), 10), 10);
    }

    
    @Override
    public void accept( Visitor visitor)
    {
    }

    
    @Override
    public void write( ObjectWriter writer)
    {
        // The header and footer longs both go through getBytesUnsigned and bracket the data bytes
        // in the buffer.
        long header = -329990352384450457L;

        long footer = 2758781668404333372L;

        List result = new List();

        result.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytesUnsigned(header))));

        result.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getData().getBytes())));

        result.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytesUnsigned(footer))));

        //add alignment

        for (int i = 0; i < align(align(align(8 - getData().getBytes().length, 9), 10) % 8L, 10); i++)
        {
            // Appended once per loop pass. The pass count is derived from the data length
            // subtracted from 8: that value is aligned twice, taken modulo 8, and aligned once
            // more.
            result.addItem((byte) 0);
        }

        // Writes the whole framed and padded buffer in one call, at the offset where the store
        // record starts.
        writer.writeBytes(ProjectionHelper.toByteArray(result), getStoreRecord().getStart().getOffset());
    }

    
    @Override
    public  byte[] toBytes()
    {
        List result = new List();

        result.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getContext().toBytes())));

        result.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getStoreRecord().toBytes())));

        return ProjectionHelper.toByteArray(result);
    }
}
