/*
 * Replaces the incoming record with a SizeRecord built from it and always returns true; no field
 * values are read from the stream in this method.
 */
package com.belvovio.viewer.internal.handlers2;

public class HeaderRecordProcessor extends com.belvovio.viewer.internal.codec.emfplus.RecordHandler {
    @Override
    public boolean readRecord(com.belvovio.viewer.internal.core.api.shared.codec.records3.RecordBase[] record, com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream stream) {
        com.belvovio.viewer.internal.c.a.s.c.records3.SizeRecord sizeRecord = new com.belvovio.viewer.internal.c.a.s.c.records3.SizeRecord(record[0]);
        com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader reader = new com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader(stream);

        record[0] = sizeRecord;
        return true;
    }
}
