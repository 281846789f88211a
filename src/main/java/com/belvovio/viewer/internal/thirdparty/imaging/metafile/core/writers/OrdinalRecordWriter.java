/*
 * Writes an ordinal record's body as one short holding the ordinal's low 16 bits, and always
 * returns true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.records.OrdinalRecord;

public class OrdinalRecordWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        OrdinalRecord record = (OrdinalRecord) formatRecord;
        RecordWriter writer = new RecordWriter(asyncStream);
        // The mask keeps the low 16 bits, so ordinal 65535 stays 65535 while 65536 becomes 0.
        writer.writeShort(record.getOrdinal() & 0xFFFF);
        return true;
    }
}
