/*
 * Turns the header into a TextContrastRecord and returns it through the header array. No value is
 * read from the stream, so the record carries only what its header supplies.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.TextContrastRecord;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class EmptyRecordHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] recordHeader, AsyncStream stream) {
        TextContrastRecord blendRecord = new TextContrastRecord(recordHeader[0]);
        BinaryReader reader = new BinaryReader(stream);

        // Replacing slot 0 is the only effect, because no read call is made on the reader.
        recordHeader[0] = blendRecord;
        return true;
    }
}
