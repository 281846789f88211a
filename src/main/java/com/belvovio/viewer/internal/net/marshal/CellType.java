/*
 * Copies a ByteArrayRecord's data bytes straight to the stream as the record body, with no length
 * prefix written here.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ByteArrayRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.io.BinaryWriter;

public class CellType extends com.belvovio.viewer.internal.records.writer.RecordWriter {
    @Override
    
    public void writeBody(RecordHeader record, AsyncStream outputStream) {
        ByteArrayRecord byteArrayObject = (ByteArrayRecord) record;
        BinaryWriter recordWriter = new BinaryWriter(outputStream);

        // The body length equals the array length, since nothing else is written.
        recordWriter.writeBytes(byteArrayObject.getData());
    }
}
