/*
 * Writes a single unsigned 32-bit value, taken from a PairRecord's getValue, as the whole record
 * body.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PairRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.io.BinaryWriter;

public class Bounds extends com.belvovio.viewer.internal.records.writer.RecordWriter {
    @Override
    
    public void writeBody(RecordHeader rec, AsyncStream stream) {
        PairRecord pairRecord = (PairRecord) rec;
        BinaryWriter recordWriter = new BinaryWriter(stream);

        // The 0xFFFFFFFFL mask keeps the int's bit pattern, so -1 is written as 4294967295.
        recordWriter.writeUInt32(pairRecord.getValue() & 0xFFFFFFFFL);
    }
}
