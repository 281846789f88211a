/*
 * Reads a single unsigned 32-bit object id after the header and returns it in an object id record
 * placed in header slot 0; the binary reader is used once and discarded.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ObjectIdRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ApplyObjectTypeGFilter extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] header, AsyncStream streamObj) {
        ObjectIdRecord object = new ObjectIdRecord(header[0]);
        object.setObjectId(new BinaryReader(streamObj).readUInt32());
        header[0] = object;
        return true;
    }

 
}
