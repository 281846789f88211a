package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.c.a.s.c.serialization.ArrayWriters;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.metafile.records8.DataRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/// <summary>
/// A handler for generic EMF data records.
/// </summary>
public class EmfDataHandler extends RecordCodec
{
    /// <summary>
    /// Writes a generic EMF data record to the binary stream.
    /// </summary>
    /// <param name="record">The data record to write.</param>
    /// <param name="writer">The target where the record data is written.</param>
    /// <returns><c>true</c> if the record has been successfully written; otherwise, <c>false</c>.</returns>
    @Override
    public boolean write(DocumentObject record, RecordWriter writer)
    {
        // retval is always true when returned. Failures surface only as exceptions from the cast
        // or the writes.
        boolean retval = false;
        writeFields(record, writer);
        DataRecord dataRecord = (DataRecord) record;
        
        QuadWriter quadReader = new QuadWriter();
        quadReader.write(writer, dataRecord.getBounds());
        writer.writeUInt32(dataRecord.getDataSize() & 0xFFFFFFFFL);
        // A zero data size writes neither tags nor bytes. Otherwise the tags go out before the raw
        // bytes.
        if ((dataRecord.getDataSize() & 0xFFFFFFFFL) > 0L)
        {
            ArrayWriters.writeSegments(writer, dataRecord.getTags());
            // Every byte of getData is written one at a time, whatever data size was written
            // above. A null array throws NullPointerException here.
            for (byte value : dataRecord.getData())
            {
                writer.writeByte(value);
            }
        }

        retval = true;
        return retval;
    }
}
