/*
 * Writes a hyperlink field: header fields, then flags, string length and text length as unsigned
 * 32-bit values, then the attached data bytes if there are any.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.io.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.records.HyperlinkField;

/**
 * Writes hyperlink fields including flags and optional attached data.
 */
public class HyperlinkFieldWriter extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter writer) {
        writeFields(record, writer);
        // Unlike the other writers, this one wraps the record in a new HyperlinkField instead of
        // casting it.
        HyperlinkField hyperlinkField = new HyperlinkField(record);
        writer.writeUInt32(hyperlinkField.getFlags() & 0xFFFFFFFFL);
        writer.writeUInt32(hyperlinkField.getStringLength() & 0xFFFFFFFFL);
        writer.writeUInt32(hyperlinkField.getTextLength() & 0xFFFFFFFFL);
        // When the data is null, the field ends after the three length values.
        if (hyperlinkField.getData() != null) {
            writer.writeBytes(hyperlinkField.getData());
        }
        return true;
    }
}
