/*
 * Replaces the incoming record with a ShiftValueRecord built from it, reads nothing from the
 * stream, and always reports success.
 */
package com.belvovio.viewer.internal.handlers2;

public class ContentRecordProcessor extends com.belvovio.viewer.internal.codec.emfplus.RecordHandler {
    @Override
    public boolean readRecord(com.belvovio.viewer.internal.core.api.shared.codec.records3.RecordBase[] record, com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream stream) {
        record[0] = new com.belvovio.viewer.internal.c.a.s.c.records3.ShiftValueRecord(record[0]);
        return true;
    }
}
