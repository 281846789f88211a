/*
 * Writes a state record body as one unsigned 32-bit state index. Masking with 0xffffffffL makes a
 * negative int index such as -2 go out as 4294967294.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.imaging.engine.shared.core.emfrecords.StateRecord;
import com.belvovio.viewer.internal.imaging.engine.shared.core.records.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.engine.shared.core.streams.BinaryWriter;

public class IntRecordWriter
        extends RecordWriter {
    @Override
    public void writeBody(RecordHeader record, AsyncStream stream) {
        StateRecord stateRecord = (StateRecord) record;
        new BinaryWriter(stream).writeUInt32(stateRecord.getStateIndex() & 0xffffffffL);
    }
}
