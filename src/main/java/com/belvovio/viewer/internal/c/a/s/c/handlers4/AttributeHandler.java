/*
 * Decodes a record whose whole body is one unsigned 32-bit value. The incoming header is wrapped
 * in an AttributeRecord, the value is read from the stream, and the typed record is handed back to
 * the caller.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.AttributeRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class AttributeHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] recordHeader, AsyncStream stream) {
        AttributeRecord value = new AttributeRecord(recordHeader[0]);
        BinaryReader reader = new BinaryReader(stream);

        value.setValue(reader.readUInt32());

        // The caller reads the typed record back from slot 0, so the one-element array works as an
        // in/out parameter.
        recordHeader[0] = value;
        return true;
    }
}
