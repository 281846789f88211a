/*
 * Writes records by picking each one's handler from RecordHandlerRegistry and passing it to the
 * inherited write. writeFields emits the 12-byte header, and writeHeader sets the record's size
 * fields from the data size.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records5;

import com.belvovio.viewer.internal.engine.core.graphics.fileformats.metafiles.emf.records.Element2;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.engine.core.graphics.internal.context.WriteContext;

public class RecordWriter extends com.belvovio.viewer.internal.engine.core.graphics.internal.writer.RecordWriterBase<Element2> {

    @Override
    public int getPayloadSize() {
        // Matches the header writeFields emits: two int16 and two int32 fields, 2+2+4+4 = 12
        // bytes.
        return 12;
    }

    public RecordWriter(BinaryWriter output, WriteContext context) {
        super(output, context);
    }

    public void writeRecords(Element2[] records) {
        for (Element2 i : records) {
            write(RecordHandlerRegistry.getHandler(i.getType()), i);
        }
    }

    @Override
    protected void writeFields(BinaryWriter writer, Element2 record) {
        writer.writeInt16(record.getType());
        writer.writeInt16(record.getFlags());
        writer.writeInt32(record.getSize());
        writer.writeInt32(record.getDataSize());
    }

    @Override
    protected void writeHeader(Element2 record, int dataSize) {
        // Size includes the header, so a data size of 8 gives a record size of 20, the span
        // RecordReader consumes for that record.
        record.setSize(dataSize + getPayloadSize());
        record.setDataSize(dataSize);
    }

}
