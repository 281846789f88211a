/*
 * Serializes a SetIcmModeRecord as the inherited base fields followed by its mode as one unsigned
 * 32-bit word.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.SetIcmModeRecord;

public class IntValueRecordWriter extends RecordCodec
{

    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        writeFields(record, recordWriter);
        SetIcmModeRecord intValueRecord = (SetIcmModeRecord) record;
        // Masking keeps the low 32 bits as a non-negative long, so a mode of -1 is written as
        // 4294967295.
        recordWriter.writeUInt32(intValueRecord.getMode() & 0xFFFFFFFFL);
        return true;
    }

}
