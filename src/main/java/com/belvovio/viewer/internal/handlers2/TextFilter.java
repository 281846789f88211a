/*
 * Record handler that wraps the record as a TextStyleRecord and sets its type from a single
 * integer read through PrimitiveReader, not directly from the BinaryReader.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.PrimitiveReader;
import com.belvovio.viewer.internal.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.records3.TextStyleRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class TextFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        TextStyleRecord textRecord = new TextStyleRecord(record[0]);
        BinaryReader reader = new BinaryReader(stream);
        textRecord.setType(PrimitiveReader.readInt(reader));
        // Slot zero is overwritten, so the caller sees the text style record in place of the one
        // it passed.
        record[0] = textRecord;
        return true;
    }
}
