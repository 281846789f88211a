/*
 * Wraps the incoming record as a ScaleRecord, reads a single float from the stream into its scale,
 * and returns the typed record through slot 0 of the array with a true result.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.c.a.s.c.records3.ScaleRecord;

public class GradientRecordProcessor extends com.belvovio.viewer.internal.codec.emfplus.RecordHandler {
    @Override
    public boolean readRecord(com.belvovio.viewer.internal.core.api.shared.codec.records3.RecordBase[] record, com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream stream) {
        ScaleRecord controlPointRecord = new ScaleRecord(record[0]);
        com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader reader = new com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader(stream);

        controlPointRecord.setScale(reader.readFloat());
        record[0] = controlPointRecord;
        return true;
    }
}
