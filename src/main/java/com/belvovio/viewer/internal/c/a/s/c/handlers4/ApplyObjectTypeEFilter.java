/*
 * Wraps the header as a post-multiplied matrix record, fills it from six fields read by the
 * six-field reader, and puts the record back into header slot 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.brush.Matrix2x3;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PostMultipliedMatrixRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.SixFieldReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ApplyObjectTypeEFilter extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] header, AsyncStream streamObj) {
        PostMultipliedMatrixRecord matrix = new PostMultipliedMatrixRecord(header[0]);
        BinaryReader r = new BinaryReader(streamObj);
        // The reader's result is cast to a 2x3 matrix, so any other return type would fail here
        // with a ClassCastException.
        matrix.setMatrixData(((Matrix2x3) (new SixFieldReader().parse(r))));
        header[0] = matrix;
        return true;
    }


}
