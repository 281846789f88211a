/*
 * Record handler that wraps the incoming record as a ScaleRecord2 and reads two floats from the
 * stream into its X and Y offsets, returning it through slot zero.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.records3.ScaleRecord2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class BooleanFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        ScaleRecord2 boolRecord = new ScaleRecord2(record[0]);
        BinaryReader reader = new BinaryReader(stream);
        // The two reads follow the payload order, so swapping these lines would exchange the X and
        // Y values.
        boolRecord.setOffsetX(reader.readFloat());
        boolRecord.setOffsetY(reader.readFloat());
        record[0] = boolRecord;
        return true;
    }
}
