/*
 * Decodes one record body into a RectangleArrayL and hands it back by replacing the header in slot
 * 0 of the caller's array. The body is read in order: a signed flags word, an unsigned count, then
 * that many rectangles, and the record picks which rectangle reader is used.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RectangleArrayL;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.ArrayReaders;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;

public class BorderHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] r4, AsyncStream dataStream) {
        RectangleArrayL rAL = new RectangleArrayL(r4[0]);
        BinaryReader br = new BinaryReader(dataStream);
        rAL.setFlags(br.readInt32());
        // Flags are stored before the count, and the count before the branch below, because the
        // count fixes how many rectangles either reader consumes.
        rAL.setCount(br.readUInt32());
        // the rectangle encoding depends on the record flags
        if (rAL.hasRectData()) {
            rAL.setRects(ArrayReaders.readShortRectArray(rAL.getCount(), br));
        } else {
            rAL.setRects(ArrayReaders.readFloatRectArray(rAL.getCount(), br));
        }
        r4[0] = rAL;
        return true;
    }
}
