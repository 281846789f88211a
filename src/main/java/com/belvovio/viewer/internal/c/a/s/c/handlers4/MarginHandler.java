/*
 * Decodes a PathPointsObject: signed flags, an unsigned count, then that many points read with
 * readLArray or readCArray. The record is stored in slot 0 of the header array.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PathPointsObject;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.ArrayReaders;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;

public class MarginHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] r4, AsyncStream dataStream) {
        PathPointsObject pathPnt = new PathPointsObject(r4[0]);
        BinaryReader br = new BinaryReader(dataStream);
        pathPnt.setFlags(br.readInt32());
        pathPnt.setCount(br.readUInt32());
        // Flags are stored before this test runs. Only flag 14 is checked here, unlike the
        // three-way readers elsewhere, and every other case falls to readCArray.
        if (pathPnt.isFlag14()) {
            pathPnt.setPointData(ArrayReaders.readLArray(pathPnt.getCount(), br));
        } else {
            pathPnt.setPointData(ArrayReaders.readCArray(pathPnt.getCount(), br));
        }
        r4[0] = pathPnt;
        return true;
    }
}
