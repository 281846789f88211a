/*
 * Decodes a polygon payload: a signed 32-bit point count, then that many points in one of three
 * integer array forms chosen by header flags, with the polygon record stored in header slot 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PolygonRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.records2.ArrayReaders;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ApplyObjectTypeIFilter extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] header, AsyncStream streamObj) {
        PolygonRecord poly = new PolygonRecord(header[0]);
        BinaryReader reader = new BinaryReader(streamObj);
        poly.setCount(reader.readInt32());
        // Flag 11 is tested before flag 14, so it wins when both are set; with neither set, the
        // third reader is used.
        if (poly.isFlag11Set()) {
            poly.setPoints(ArrayReaders.readUArrayInt(poly.getCount(), reader));
            
        } else if(poly.isFlag14Set()) {
            poly.setPoints(ArrayReaders.readLArrayInt(poly.getCount(), reader));
            
        } else {
            poly.setPoints(ArrayReaders.readCArrayInt(poly.getCount(), reader));
            
        }

        header[0] = poly;
        return true;
    }

 
}
