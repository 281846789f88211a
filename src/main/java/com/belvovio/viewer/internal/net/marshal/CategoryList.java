/*
 * Writes the body of a ByteValueRecord as one signed 32-bit integer, its index, and nothing else.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ByteValueRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.io.BinaryWriter;

public class CategoryList extends com.belvovio.viewer.internal.records.writer.RecordWriter {
    @Override
    
    public void writeBody(RecordHeader record, AsyncStream outputStream) {
        ByteValueRecord byteValueRecord = (ByteValueRecord) record;
        BinaryWriter writer = new BinaryWriter(outputStream);

        // This is a signed write: the index goes through writeInt32 with no unsigned conversion,
        // unlike the masked counts in sibling writers.
        writer.writeInt32(byteValueRecord.getIndex());
    }
}
