/*
 * Record handler that wraps the record as a ClipRecord, reads one 32-bit integer into its type and
 * returns it through the caller's array slot.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.s.c.records3.ClipRecord;
import com.belvovio.viewer.internal.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class NameFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        ClipRecord nameRecord = new ClipRecord(record[0]);
        BinaryReader reader = new BinaryReader(stream);

        nameRecord.setType(reader.readInt32());
        record[0] = nameRecord;
        return true;
    }
}
