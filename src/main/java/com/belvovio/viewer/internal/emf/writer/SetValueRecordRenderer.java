/*
 * Writes a ValueRecord as the common fields followed by its value as an unsigned 32-bit number.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.engine.shared.formats.emfrecords.ValueRecord;
import com.belvovio.viewer.internal.core.engine.shared.formats.streams.RecordWriter;

public class SetValueRecordRenderer extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter streamContainer) {
        writeFields(record, streamContainer);
        ValueRecord r = (ValueRecord) record;
        // Masking keeps the low 32 bits non-negative, so -1 is written as 4294967295.
        streamContainer.writeUnsigned(r.getValue() & 0xFFFFFFFFl);
        return true;
    }
}
