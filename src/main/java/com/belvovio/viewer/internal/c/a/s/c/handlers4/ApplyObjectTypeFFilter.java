/*
 * Reads two floats, x scale then y scale (8 bytes), into a scale record built from the header and
 * stores it back into header slot 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ScaleMatrix;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ApplyObjectTypeFFilter extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] header, AsyncStream streamObj) {
        ScaleMatrix scale = new ScaleMatrix(header[0]);
        BinaryReader r = new BinaryReader(streamObj);
        // Order matters: the first float is always taken as the x factor.
        scale.setSx(r.readFloat());
        scale.setSy(r.readFloat());
        header[0] = scale;
        return true;
    }

}
