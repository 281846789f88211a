/*
 * Fills a BitBltRecord from the stream with a destination rectangle, then a source rectangle, both
 * read by ObjectTypeThirteenReader, then an unsigned stack index. The record is returned through
 * slot 0 of the header array.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.brush.FloatRectangle;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.BitBltRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ObjectTypeThirteenReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;

public class ColumnHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] r4, AsyncStream dataStream) {
        BitBltRecord bbr = new BitBltRecord(r4[0]);
        BinaryReader br = new BinaryReader(dataStream);
        bbr.setDestRect((FloatRectangle) new ObjectTypeThirteenReader().parse(br));
        bbr.setSrcRect((FloatRectangle) new ObjectTypeThirteenReader().parse(br));
        // The index is read last; each read takes the next bytes of the stream, so reordering
        // these calls changes which bytes land in each field.
        bbr.setStackIndex(br.readUInt32());
        r4[0] = bbr;
        return true;
    }
}
