/*
 * Reads one unsigned 32-bit value into a StackIndexRecord as its stack index, and returns the
 * record through the header array.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.StackIndexRecord;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ValueHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] recordHeader, AsyncStream stream) {
        StackIndexRecord stackIndex = new StackIndexRecord(recordHeader[0]);
        BinaryReader reader = new BinaryReader(stream);

        // The index is the whole body; nothing else is read for this record.
        stackIndex.setStackIndex(reader.readUInt32());

        recordHeader[0] = stackIndex;
        return true;
    }
}
