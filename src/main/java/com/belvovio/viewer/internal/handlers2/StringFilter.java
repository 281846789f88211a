/*
 * Record handler that wraps the record as a BrushRecord and reads one float rectangle from the
 * stream as its fill, returning it through the caller's array slot.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.FloatRectReader;
import com.belvovio.viewer.internal.c.a.s.c.records3.BrushRecord;
import com.belvovio.viewer.internal.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class StringFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        BrushRecord stringRecord = new BrushRecord(record[0]);
        stringRecord.setFill(FloatRectReader.readFloatRect(new BinaryReader(stream)));

        record[0] = stringRecord;
        return true;
    }
}
