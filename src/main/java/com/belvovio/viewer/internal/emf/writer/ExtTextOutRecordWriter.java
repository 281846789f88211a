/*
 * Writes a text-out record: header fields, options, the text structure through TextRecordWriter,
 * the character and spacing counts, then the data bytes as given.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.TextRecordWriter;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.io.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.records.ExtTextOutRecord;

/**
 * Writes EMF text-out records and their data.
 */
public class ExtTextOutRecordWriter extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter writer) {
        writeFields(record, writer);
        ExtTextOutRecord extTextOutRecord = (ExtTextOutRecord) record;
        writer.writeUInt32(extTextOutRecord.getOptions() & 0xFFFFFFFFL);
        new TextRecordWriter().write(writer, extTextOutRecord.getText());

        // Both counts are written as the record holds them; neither is recomputed from the text or
        // from the length of the data array.
        writer.writeUInt32(extTextOutRecord.getCharCount() & 0xFFFFFFFFL);
        writer.writeUInt32(extTextOutRecord.getDxCount() & 0xFFFFFFFFL);
        writer.writeBytes(extTextOutRecord.getData());
        return true;
    }
}
