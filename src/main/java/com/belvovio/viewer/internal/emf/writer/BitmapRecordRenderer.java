/*
 * Writes a BitmapRecord in three parts: the common fields, its usage as an unsigned 32-bit value,
 * and its bitmap info through BitmapInfoWriter.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.core.engine.shared.formats.emfrecords.BitmapRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.engine.shared.formats.streams.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.BitmapInfoWriter;

public class BitmapRecordRenderer extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter streamContainer) {
        // As in every renderer here, the common fields come first and the record-specific fields
        // follow them.
        writeFields(record, streamContainer);
        BitmapRecord r = (BitmapRecord) record;
        streamContainer.writeUnsigned(r.getUsage() & 0xFFFFFFFFl);
        BitmapInfoWriter bitmapInfoWriter = new BitmapInfoWriter();
        bitmapInfoWriter.write(streamContainer, r.getInfo());
        return true;
    }
}
