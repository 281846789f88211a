/*
 * Record handler that wraps the record as an OffsetRecord and reads two floats into its X and Y
 * offsets, in that stream order.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.s.c.records3.OffsetRecord;
import com.belvovio.viewer.internal.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class NumberFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        OffsetRecord numberRecord = new OffsetRecord(record[0]);
        BinaryReader reader = new BinaryReader(stream);
        numberRecord.setOffsetX(reader.readFloat());
        numberRecord.setOffsetY(reader.readFloat());

        // Overwriting slot zero is how the caller receives the decoded record, and the method
        // returns true on its only path.
        record[0] = numberRecord;
        return true;
    }
}
