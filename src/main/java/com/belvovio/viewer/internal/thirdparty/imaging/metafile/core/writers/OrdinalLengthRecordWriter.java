/*
 * Writes an ordinal-length record's body: the ordinal as a short, then the length as an int only
 * when the position, read unsigned, exceeds 4. It always returns true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.records.OrdinalLengthRecord;

public class OrdinalLengthRecordWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        OrdinalLengthRecord record = (OrdinalLengthRecord) formatRecord;
        RecordWriter writer = new RecordWriter(asyncStream);
        // Only the low 16 bits of the ordinal go out, so 0x10002 is written as 2.
        writer.writeShort(record.getOrdinal() & 0xFFFF);
        // the length is only written when the position, read unsigned, is past 4
        if ((record.getPosition() & 4294967295L) > 4L) {
            // With position 5 the length is written, and with position 4 it is not. A negative
            // position reads as a large unsigned value and also writes it.
            writer.writeInt(record.getLength());
        }
        return true;
    }
}
