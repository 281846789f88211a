/*
 * Reads a single unsigned stack index into a RestoreDcRecord built from the header and replaces
 * slot 0 with it; only that one value is taken from the stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RestoreDcRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;

public class SpacingHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] r4, AsyncStream dataStream) {
        RestoreDcRecord resDC = new RestoreDcRecord(r4[0]);
        resDC.setStackIndex(new BinaryReader(dataStream).readUInt32());
        r4[0] = resDC;
        return true;
    }
}
