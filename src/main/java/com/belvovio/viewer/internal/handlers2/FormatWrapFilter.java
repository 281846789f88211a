/*
 * Replaces the record in slot 0 with a NibbleRecord built from it; no bytes are read, so the
 * stream is left untouched, and the call always reports success.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.s.c.records3.NibbleRecord;
import com.belvovio.viewer.internal.core.api.shared.common.records3.RecordBase;

public class FormatWrapFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        record[0] = new NibbleRecord(record[0]);
        return true;
    }
}
