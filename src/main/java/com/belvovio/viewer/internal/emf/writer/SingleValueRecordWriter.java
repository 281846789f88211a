/*
 * Serializes an ObjectIdRecord as the inherited base fields followed by its object id as one
 * unsigned 32-bit word.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ObjectIdRecord;

public class SingleValueRecordWriter extends RecordCodec
{
    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        writeFields(record, recordWriter);

        // The cast follows writeFields, so another record type gets its base fields written before
        // ClassCastException is thrown.
        ObjectIdRecord idRecord = (ObjectIdRecord) record;
        recordWriter.writeUInt32(idRecord.getObjectId() & 0xFFFFFFFFL);
        return true;
    }
}
