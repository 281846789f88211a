/*
 * Copies a record body as raw bytes into a ByteArrayRecord and returns it in slot 0 of the header
 * array.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ByteArrayRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;

public class ValueAssignHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] r4, AsyncStream dataStream) {
        ByteArrayRecord recordValue = new ByteArrayRecord(r4[0]);
        // The byte count comes from the data size of the record built from the header, so it is
        // known before any body byte is read; a size of 0 asks readBytes for an empty read.
        recordValue.setData(new BinaryReader(dataStream).readBytes(recordValue.getDataSize()));
        r4[0] = recordValue;
        return true;
    }
}
