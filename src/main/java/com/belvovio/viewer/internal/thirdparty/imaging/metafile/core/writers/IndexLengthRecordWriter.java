/*
 * Writes an index-length record's body: the index as a short, followed by the length as an int
 * only when the position, read as an unsigned 32-bit value, is above 4. It always returns true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.IndexLengthRecord;

public class IndexLengthRecordWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        IndexLengthRecord record = (IndexLengthRecord) formatRecord;
        RecordWriter writer = new RecordWriter(asyncStream);
        // The mask keeps the low 16 bits, so an index of 0x1FFFF is written as 0xFFFF.
        writer.writeShort(record.getIndex() & 0xFFFF);
        // the length is only written when the position, read unsigned, is past 4
        if ((record.getPosition() & 0xFFFFFFFFL) > 4L) {
            // Reaching this requires an unsigned position of at least 5. Position -1 counts as
            // 4294967295 and qualifies, while 0 to 4 do not.
            writer.writeInt(record.getLength());
        }
        return true;
    }
}
