/*
 * Record handler that replaces the record in slot zero with an ExtendedRecord2 built from it,
 * reading nothing further from the stream.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.s.c.records3.ExtendedRecord2;
import com.belvovio.viewer.internal.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class HeaderFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        record[0] = new ExtendedRecord2(record[0]);
        return true;
    }
}
