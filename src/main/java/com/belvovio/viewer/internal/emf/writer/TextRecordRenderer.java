/*
 * Writes a Blob2 in this order: common fields, its reference through QuadWriter, its offset as an
 * unsigned 32-bit value, then its data bytes.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.metafile.records8.Blob2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.core.engine.shared.formats.streams.RecordWriter;

public class TextRecordRenderer extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter streamContainer) {
        writeFields(record, streamContainer);
        Blob2 blob = (Blob2) record;
        QuadWriter quadWriter = new QuadWriter();
        quadWriter.write(streamContainer, blob.getReference());
        // Unlike ExtTextRecordRenderer, the data bytes are written whatever the offset is,
        // including when it is 0.
        streamContainer.writeUnsigned(blob.getOffset() & 0xFFFFFFFFl);
        streamContainer.writeBytes(blob.getData());
        return true;
    }
}
