/*
 * Writes an OffsetDataRecord in this order: common fields, flags, offset, then the raw payload
 * bytes. Nothing here links the offset to the payload length.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.OffsetDataRecord;
import com.belvovio.viewer.internal.core.engine.shared.formats.streams.RecordWriter;

public class ColorRecordRenderer extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter streamContainer) {
        writeFields(record, streamContainer);
        OffsetDataRecord r = (OffsetDataRecord) record;
        // Flags are cut to 16 bits before writing, so 0x1FFFF is written as 0xFFFF.
        streamContainer.writeUnsigned(r.getFlags() & 0xFFFF);
        streamContainer.writeUnsigned(r.getOffset() & 0xFFFFFFFFl);
        streamContainer.writeBytes(r.getPayload());
        return true;
    }
}
