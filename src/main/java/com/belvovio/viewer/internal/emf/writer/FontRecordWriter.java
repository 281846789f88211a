/*
 * Serializes a NamedDataRecord as base fields, then version, offset and length as 32-bit words,
 * then the name encoded by Encoding3, then the raw data bytes.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.NamedDataRecord;

public class FontRecordWriter extends RecordCodec
{
    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        writeFields(record, recordWriter);
        NamedDataRecord fontRecord = (NamedDataRecord) record;
        // Only the low 16 bits of the version are kept before widening to 32 bits; for example,
        // 0x12345 is written as 0x2345.
        recordWriter.writeUInt32(fontRecord.getVersion() & 0xFFFF);
        recordWriter.writeUInt32(fontRecord.getOffset() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(fontRecord.getLength() & 0xFFFFFFFFL);
        // No length prefix or terminator is added here, so the name's byte count is whatever
        // Encoding3 produces.
        recordWriter.writeBytes(Encoding3.getInstance().getBytes(fontRecord.getName()));
        recordWriter.writeBytes(fontRecord.getData());
        return true;
    }
}
