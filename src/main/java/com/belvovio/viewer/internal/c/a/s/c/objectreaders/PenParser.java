/*
 * Reads an unsigned 32-bit value followed by a line cap object from FillStyleParser, wrapped in a
 * WrappedRecord; FontRecordParser calls this for start cap data under bit 2048.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.LineCap;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.brush.WrappedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class PenParser extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader reader) {
        WrappedRecord data = new WrappedRecord();
        data.setValue(reader.readUInt32());
        data.setPayload(
                (LineCap) new FillStyleParser()
                        .parse(reader));
        return data;
    }
}
