/*
 * Wraps the record in slot 0 as a GlyphRecord, reads one 32-bit integer from the stream as its
 * type, and stores the wrapped record back in slot 0 for the caller.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.s.c.records3.GlyphRecord;
import com.belvovio.viewer.internal.core.api.shared.common.records3.RecordBase;

public class GroupIndexFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        GlyphRecord gl = new GlyphRecord(record[0]);
        BinaryReader reader = new BinaryReader(stream);
        gl.setType(reader.readInt32());
        record[0] = gl;
        return true;
    }
}
