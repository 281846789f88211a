/*
 * Builds a SetPageTransformRecord from the header in slot 0, reads its page scale only when the
 * record reports a body, and returns it in slot 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.SetPageTransformRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;

public class IndentHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] r4, AsyncStream dataStream) {
        SetPageTransformRecord setPageTransformRecord = new SetPageTransformRecord(r4[0]);
        BinaryReader br = new BinaryReader(dataStream);
        // the scale is only present when the record carries data
        if (setPageTransformRecord.getDataSize() > 0) {
            setPageTransformRecord.setPageScale(br.readFloat());
        }
        r4[0] = setPageTransformRecord;
        return true;
    }
}
