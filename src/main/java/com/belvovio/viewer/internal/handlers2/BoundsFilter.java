/*
 * Turns the record in slot 0 into a LineRecord and fills it from the stream in a fixed order: two
 * 32-bit integers, one quad, then a second shape whose reader is chosen by isVisible. The array
 * slot is the output, so the caller sees the typed record there, and true is always returned.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.QuadReader;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.RectReaders;
import com.belvovio.viewer.internal.c.a.s.c.records3.LineRecord;
import com.belvovio.viewer.internal.core.api.shared.common.records3.RecordBase;

public class BoundsFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        LineRecord ln = new LineRecord(record[0]);
        BinaryReader reader = new BinaryReader(stream);
        ln.setType(reader.readInt32());
        ln.setCount(reader.readInt32());
        // Reads run in sequence, so this quad must come after the two integers; of the quad, only
        // its start point is used.
        ln.copyEndPointTo(QuadReader.readQuad(reader).getStartPoint());
        if (ln.isVisible()) {
            ln.copyStartPointTo(RectReaders.readRect(reader).getStartPoint());
        } else {
            ln.copyStartPointTo(QuadReader.readQuad(reader).getStartPoint());
        }
        record[0] = ln;
        return true;
    }
}
