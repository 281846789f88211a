/*
 * Writes a BrushRecord2 as common fields, a quad through QuadWriter and an unsigned offset, then
 * payload bytes only when that offset is non-zero.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.metafile.records8.BrushRecord2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.core.engine.shared.formats.streams.RecordWriter;

public class ExtTextRecordRenderer extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter streamContainer) {
        writeFields(record, streamContainer);

        BrushRecord2 textRecord = (BrushRecord2) record;

        QuadWriter qwr = new QuadWriter();
        qwr.write(streamContainer, textRecord.getBrush());

        streamContainer.writeUnsigned(textRecord.getOffset() & 0xFFFFFFFFl); // offset
        // The test uses the unsigned value, so any non-zero offset, including one with the top bit
        // set, writes the data. An offset of 0 ends the record right after the offset field.
        if ((textRecord.getOffset() & 0xFFFFFFFFl) > 0)
            streamContainer.writeBytes(textRecord.getData()); // payload

        return true;
    }
}
