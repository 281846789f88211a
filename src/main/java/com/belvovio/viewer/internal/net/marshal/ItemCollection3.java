/*
 * Serializes an IndexedRecord body: its index record via RecordArrayWriters, then an unsigned
 * count and two signed 32-bit offsets, X then Y.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.emfrecords.IndexedRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.io.BinaryWriter;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;

public final class ItemCollection3 extends com.belvovio.viewer.internal.records.writer.RecordWriter {

    @Override
    public void writeBody(RecordHeader record, AsyncStream stream) {
        IndexedRecord indexedRecord = (IndexedRecord) record;
        BinaryWriter writer = new BinaryWriter(stream);

        // The index record goes first, before the count, so a reader must parse it before the
        // fixed-size fields that follow.
        RecordArrayWriters.writeIndexRecord(indexedRecord.getIndexRecord(), writer);
        writer.writeUInt32(indexedRecord.getCount() & 0xFFFFFFFFL);
        writer.writeInt32(indexedRecord.getOffsetX());
        writer.writeInt32(indexedRecord.getOffsetY());
    }

}
