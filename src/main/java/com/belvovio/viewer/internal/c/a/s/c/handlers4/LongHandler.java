/*
 * Reads one signed 32-bit integer into a ByteValueRecord and returns that record through the
 * header array.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ByteValueRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class LongHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] recordHeader, AsyncStream stream) {
        ByteValueRecord setMode = new ByteValueRecord(recordHeader[0]);
        BinaryReader reader = new BinaryReader(stream);

        // The value is read as signed, so a value above 0x7FFFFFFF comes back negative rather than
        // as a large positive number.
        setMode.setValue(reader.readInt32());

        recordHeader[0] = setMode;
        return true;
    }
}
