/*
 * Reads one signed flags value into an ObjectTypeRecord built from the header and returns it in
 * slot 0; a fresh BinaryReader is used for this single read.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ObjectTypeRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;

public class TopOffsetHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] r4, AsyncStream dataStream) {
        ObjectTypeRecord otr = new ObjectTypeRecord(r4[0]);
        otr.setFlags(new BinaryReader(dataStream).readInt32());
        r4[0] = otr;
        return true;
    }
}
