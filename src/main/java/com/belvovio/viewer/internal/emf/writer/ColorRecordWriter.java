/*
 * Serializes a Section record as base fields, then four unsigned 32-bit words for index, flags,
 * color space and data size, then the raw data bytes.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.graphics.shared.common.records.Section;

public class ColorRecordWriter extends RecordCodec
{

    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        writeFields(record, recordWriter);

        Section colorRecord = (Section) record;
        recordWriter.writeUInt32(colorRecord.getIndex() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(colorRecord.getFlags() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(colorRecord.getColorSpace() & 0xFFFFFFFFL);
        // The size is written from getDataSize while the bytes come from getData, so the written
        // size matches the payload only if the record keeps the two in agreement.
        recordWriter.writeUInt32(colorRecord.getDataSize() & 0xFFFFFFFFL);
        recordWriter.writeBytes(colorRecord.getData());
        return true;
    }

}
