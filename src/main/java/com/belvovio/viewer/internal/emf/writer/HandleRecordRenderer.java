/*
 * Writes a HandleRecord as the common fields followed by its id as an unsigned 32-bit value.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.HandleRecord;
import com.belvovio.viewer.internal.core.engine.shared.formats.streams.RecordWriter;

public class HandleRecordRenderer extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter streamContainer) {
        writeFields(record, streamContainer);
        HandleRecord r = (HandleRecord) record;
        // Masking keeps the low 32 bits non-negative, so an id of -1 is written as 4294967295.
        streamContainer.writeUnsigned(r.getId() & 0xFFFFFFFFl);
        return true;
    }
}
