/*
 * Reads a record made of a stream id, a header record, a length and a filter value, with optional
 * trailing bytes. write emits no bytes and only sets context.mode to 2, the flag value
 * EmfCommentBlockHandler checks before writing its buffer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.StreamObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.HeaderRecordIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;

public class StreamObjectHandler extends BlockHandler {
    @Override
    public boolean read(MetaRecord[] parentRecord, BinaryReader reader, ReadContext context) {
        StreamObject record = new StreamObject(parentRecord[0]);
        record.setStreamId(reader.readInt32());
        record.setStreamRef(HeaderRecordIo.readHeaderRecord(reader));
        record.setLength(reader.readInt32());
        record.setFilter(reader.readInt32());
        // Data is read only when the filter value is positive, and its byte count is that value;
        // zero or a negative value leaves data unset.
        if (record.getFilter() > 0) {
            record.setData(reader.readBytes(record.getFilter()));
        }

        parentRecord[0] = record;
        return true;
    }

    @Override
    public void write(MetaRecord record, BinaryWriter writer, WriteContext context) {
        // No body is written here, so reading such a record and writing it back does not reproduce
        // its bytes.
        context.mode = 2;
    }
}
