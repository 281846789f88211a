/*
 * Writes a greeting-line field as bounds, count and entries: header fields, a bounds quad, an
 * unsigned count, then the entries through ArrayWriters.writeEntries when the count is non-zero.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.c.a.s.c.serialization.ArrayWriters;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.io.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.records.GreetingLineField;

/**
 * Writes greeting line fields: bounds, entry count and, when present, the entries.
 */
public class GreetingLineFieldWriter extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter writer) {
        writeFields(record, writer);
        GreetingLineField greetingLineField = (GreetingLineField) record;
        new QuadWriter().write(writer, greetingLineField.getBounds());

        writer.writeUInt32(greetingLineField.getEntryCount() & 0xFFFFFFFFL);
        // Only a count of zero skips the entries. The count written above comes from
        // getEntryCount, not from the length of the entries list.
        if ((greetingLineField.getEntryCount() & 0xFFFFFFFFL) > 0) {
            ArrayWriters.writeEntries(writer, greetingLineField.getEntries());
        }
        return true;
    }
}
