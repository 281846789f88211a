/*
 * Record handler that turns the generic record in slot zero of the caller's one-element array into
 * a BitfieldRecord built from it, without reading from the stream.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.s.c.records3.BitfieldRecord;
import com.belvovio.viewer.internal.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class ArrayFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        record[0] = new BitfieldRecord(record[0]);
        return true;
    }
}
