/*
 * Wraps slot 0 as a ValueRecord2 and reads an optional float radius, so how much of the stream is
 * consumed depends on the record's index.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.core.api.shared.common.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.records3.ValueRecord2;

public class LengthCheckFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        ValueRecord2 ds = new ValueRecord2(record[0]);
        BinaryReader reader = new BinaryReader(stream);
        // No setIndex comes before this test, so the index is the one held by the record built
        // from slot 0; a positive index reads one float, and zero or a negative value reads
        // nothing.
        if (ds.getIndex() > 0) {
            ds.setRadius(reader.readFloat());
        }
        record[0] = ds;
        return true;
    }
}
