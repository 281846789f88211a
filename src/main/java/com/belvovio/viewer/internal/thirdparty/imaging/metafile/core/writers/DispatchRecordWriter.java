/*
 * Writes a dispatch record by first writing its ordinal as a short. It then looks up a handler in
 * HandlerRegistry by that ordinal and lets the handler write the rest to the same RecordWriter.
 * Unlike the fixed-layout writers, it returns whatever the handler returns.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.wmf.escape2.HandlerRegistry;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.records.DispatchRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;

public class DispatchRecordWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        DispatchRecord record = (DispatchRecord) formatRecord;
        RecordWriter writer = new RecordWriter(asyncStream);
        // Only the low 16 bits are written, but the lookup below uses the full ordinal. For
        // example, an ordinal of 0x10001 is written as 1 but dispatched as 0x10001.
        writer.writeShort(record.getOrdinal() & 0xFFFF);
        // the rest of the body is written by the handler registered for the ordinal
        return HandlerRegistry.forRecordType(record.getOrdinal()).write(record, writer);
    }
}
