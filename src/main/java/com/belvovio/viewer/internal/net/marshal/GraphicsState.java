/*
 * Writes a RestoreDcRecord body as a single unsigned 32-bit stack index, with nothing after it.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RestoreDcRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.io.BinaryWriter;

public class GraphicsState extends com.belvovio.viewer.internal.records.writer.RecordWriter {
    @Override
    
    public void writeBody(RecordHeader record, AsyncStream outputStream) {
        RestoreDcRecord restoreDcRecord = (RestoreDcRecord) record;
        BinaryWriter writer = new BinaryWriter(outputStream);

        // A negative stack index is written by its bit pattern, so -2 becomes 4294967294 on the
        // stream.
        writer.writeUInt32(restoreDcRecord.getStackIndex() & 0xFFFFFFFFL);
    }
}
