/*
 * Wraps the incoming record as a FillRecord, reads one 32-bit integer as its type, and passes the
 * typed record back by overwriting slot 0 of the array, returning true.
 */
package com.belvovio.viewer.internal.handlers2;

public class LabelRecordProcessor extends com.belvovio.viewer.internal.codec.emfplus.RecordHandler {
    @Override
    public boolean readRecord(com.belvovio.viewer.internal.core.api.shared.codec.records3.RecordBase[] record, com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream stream) {
        com.belvovio.viewer.internal.c.a.s.c.records3.FillRecord fillRecord = new com.belvovio.viewer.internal.c.a.s.c.records3.FillRecord(record[0]);
        com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader reader = new com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader(stream);

        fillRecord.setType(reader.readInt32());
        record[0] = fillRecord;


        return true;
    }
}
