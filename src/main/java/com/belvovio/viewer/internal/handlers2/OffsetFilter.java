/*
 * Wraps slot 0 as a LevelRecord2, reads one 32-bit integer from the stream as its index, and puts
 * the wrapped record back in slot 0; the call always returns true.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.s.c.records3.LevelRecord2;
import com.belvovio.viewer.internal.core.api.shared.common.records3.RecordBase;

public class OffsetFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        LevelRecord2 lv = new LevelRecord2(record[0]);
        BinaryReader reader = new BinaryReader(stream);
        lv.setIndex(reader.readInt32());
        record[0] = lv;
        return true;
    }
}
