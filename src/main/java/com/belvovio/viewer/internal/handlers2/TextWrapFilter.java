package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.s.c.records3.FlagRecord;
import com.belvovio.viewer.internal.core.api.shared.common.records3.RecordBase;

/**
 * Replaces the record in slot 0 with a FlagRecord built from it; the stream is not read, and the
 * method always returns true.
 */
public class TextWrapFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        record[0] = new FlagRecord(record[0]);
        return true;
    }
}
