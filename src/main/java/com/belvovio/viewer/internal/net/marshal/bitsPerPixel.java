/*
 * Writes an ObjectTypeRecord body as one signed 32-bit integer, the record's index.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ObjectTypeRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.io.BinaryWriter;

public class bitsPerPixel extends com.belvovio.viewer.internal.records.writer.RecordWriter {
    @Override
    
    public void writeBody(RecordHeader record, AsyncStream outputStream) {
        // Passing any other RecordHeader subtype throws ClassCastException at this cast, before
        // the writer is created.
        ObjectTypeRecord objectTypeRecord = (ObjectTypeRecord) record;
        BinaryWriter writer = new BinaryWriter(outputStream);

        writer.writeInt32(objectTypeRecord.getIndex());
    }
}
