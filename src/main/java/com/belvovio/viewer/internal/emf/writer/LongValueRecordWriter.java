/*
 * Serializes a RecordOffset record as the inherited base fields followed by its value as one
 * unsigned 32-bit word.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.RecordOffset;

public class LongValueRecordWriter extends RecordCodec
{

    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        writeFields(record, recordWriter);
        RecordOffset longValueRecord = (RecordOffset) record;
        // Only the low 32 bits survive the mask, so any bits above them are dropped from the
        // written word.
        recordWriter.writeUInt32(longValueRecord.getValue() & 0xFFFFFFFFL);
        return true;
    }

}
