/*
 * Serializes an ObjectIdRecord2 as the inherited base fields followed by its object id as one
 * unsigned 32-bit word.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ObjectIdRecord2;

public class ReferenceRecordWriter extends RecordCodec
{

    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        writeFields(record, recordWriter);
        ObjectIdRecord2 indexRecord = (ObjectIdRecord2) record;
        // Masking keeps the low 32 bits as a non-negative long, so an id of -1 is written as
        // 4294967295.
        recordWriter.writeUInt32(indexRecord.getObjectId() & 0xFFFFFFFFL);
        return true;
    }

}
