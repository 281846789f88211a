/*
 * Writes a block record's body as four ints, in the order type, length, offset, count, to a
 * RecordWriter over the stream. It always returns true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.records.BlockRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;

public class BlockRecordWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        // The cast throws ClassCastException when a record of another class is passed in.
        BlockRecord record = (BlockRecord) formatRecord;
        RecordWriter writer = new RecordWriter(asyncStream);
        writer.writeInt(record.getType());
        writer.writeInt(record.getLength());
        writer.writeInt(record.getOffset());
        writer.writeInt(record.getCount());
        return true;
    }
}
