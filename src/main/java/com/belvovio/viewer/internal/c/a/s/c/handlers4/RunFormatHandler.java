/*
 * Reads an unsigned count into a RectangleArray, then that many rectangles, short or float
 * depending on the record, and returns the result in slot 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RectangleArray;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.ArrayReaders;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;

public class RunFormatHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] r4, AsyncStream dataStream) {
        RectangleArray rAn = new RectangleArray(r4[0]);
        BinaryReader br = new BinaryReader(dataStream);
        rAn.setCount(br.readUInt32());
        // Unlike BorderHandler, no flags word is read first, so hasRectData answers from state the
        // record already holds. A count of 0 is still passed to the chosen reader.
        if (rAn.hasRectData()) {
            rAn.setRects(ArrayReaders.readShortRectArray(rAn.getCount(), br));
        } else {
            rAn.setRects(ArrayReaders.readFloatRectArray(rAn.getCount(), br));
        }
        r4[0] = rAn;
        return true;
    }
}
