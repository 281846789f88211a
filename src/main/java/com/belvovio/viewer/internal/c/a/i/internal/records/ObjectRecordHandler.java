/*
 * Reads an object record's id and raw payload, then registers the record in the document's object
 * table under that id.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.model.CdrDocument;
import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.model.ObjectRecord;
import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.model.Record;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;

/**
 * 对象记录处理器
 */
public class ObjectRecordHandler extends RecordHandler {

    @Override
    protected void decode(final BinaryReader reader, final CdrParser decoder, final Record record, final int length) {
        final ObjectRecord objectRecord = TypeHelper.cast(record, ObjectRecord.class);
        if (objectRecord == null) {
            return;
        }
        objectRecord.setId(reader.readInt());
        // length includes the four-byte id, and the payload is clamped to what the reader still
        // holds. Length 20 with 100 bytes left reads 16, with 10 bytes left it reads 10, and a
        // length under 4 reads nothing.
        final int dataLength = (int) Math.max(0L, Math.min(length - 4L, reader.getAvailableBytes()));
        final byte[] array = reader.readBytes(dataLength);
        objectRecord.setData(array);
        final CdrDocument document = decoder.getDocument();
        document.getObjects().put(objectRecord.getId(), objectRecord);
    }
}
