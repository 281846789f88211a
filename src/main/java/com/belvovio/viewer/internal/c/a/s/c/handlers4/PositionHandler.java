/*
 * Reads two unsigned values, X then Y, into a PointL built from the header and returns it in slot
 * 0. Because X is read first, swapping the two calls would swap the coordinates.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PointL;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;

public class PositionHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] r4, AsyncStream dataStream) {
        PointL pnt = new PointL(r4[0]);
        BinaryReader br = new BinaryReader(dataStream);
        pnt.setPointX(br.readUInt32());
        pnt.setPointY(br.readUInt32());
        r4[0] = pnt;
        return true;
    }
}
