/*
 * Reads a record holding bounds, a 32-bit data size and that many raw bytes, kept as the record's
 * data.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.metafiles.emf.records.Box;
import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.metafiles.emf.records.RawDataRecord;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.handlers.RecordReaderBase;
import com.belvovio.viewer.internal.io5.BinaryReader;

public class RawDataRecordHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] records, BinaryReader reader, ReadContext ctx) {
        RawDataRecord record = new RawDataRecord(records[0]);

        record.setBounds(RectangleSerializer.readRectangle(reader));

        record.setDataSize(reader.readInt());
        // The stored size is passed to readBytes as is, with no separate branch for zero or
        // negative values as in the length-checked handlers.
        record.setRecordData(reader.readBytes(record.getDataSize()));

        records[0] = record;
        return true;
    }
}
