/*
 * Writes a record with an offset value and a payload: the shared fields, the offset as an unsigned
 * 32-bit value, then the payload bytes.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.OffsetPayloadRecord;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;

public class PenRecordWriter2 extends RecordCodec {

    @Override
    public boolean write(DocumentObject recordObj, 
                                   RecordWriter stream) {
        writeFields(recordObj, stream);
        OffsetPayloadRecord obj = (OffsetPayloadRecord)recordObj;
        stream.writeUnsigned(obj.getOffset() & 0xffffffffl);
        // The payload is written only when the offset, read as unsigned, is nonzero; an offset of
        // 0 leaves getPayload unread.
        if ((obj.getOffset() & 0xffffffffl) > 0) {
            stream.writeBytes(obj.getPayload());
        }
        return true;
    }

}
