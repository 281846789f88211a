/*
 * Writes a SetPageTransformRecord body holding at most one float, the page scale. The scale is
 * present only when the record reports a positive data size.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.SetPageTransformRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.io.BinaryWriter;

public class ParseException2 extends com.belvovio.viewer.internal.records.writer.RecordWriter {
    @Override
    
    public void writeBody(RecordHeader record, AsyncStream outputStream) {
        SetPageTransformRecord setPageTransformRecord = (SetPageTransformRecord) record;
        BinaryWriter writer = new BinaryWriter(outputStream);

        // Any positive size, even 1, writes the whole float; a size of 0 or below writes nothing.
        if (setPageTransformRecord.getDataSize() > 0) {
            writer.writeFloat(setPageTransformRecord.getPageScale());
        }
    }
}
