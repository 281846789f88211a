/*
 * Writes a record made of a bounds rectangle and a counted list: header fields, bounds, the count
 * as an unsigned 32-bit value, then the entries when the count is non-zero.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.c.a.s.c.serialization.ArrayWriters;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.io.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.records.EntriesRecord;

/**
 * Writes records that contain bounded collections of entries.
 */
public class EntriesRecordWriter extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter writer) {
        writeFields(record, writer);
        EntriesRecord entriesRecord2 = (EntriesRecord) record;
        new QuadWriter().write(writer, entriesRecord2.getBounds());

        writer.writeUInt32(entriesRecord2.getEntryCount() & 0xFFFFFFFFL);
        // The test uses the unsigned count, so a negative int such as -1 reads as 4294967295 and
        // still writes the entries. Only a count of exactly zero skips the list.
        if ((entriesRecord2.getEntryCount() & 0xFFFFFFFFL) > 0) {
            ArrayWriters.writeEntries(writer, entriesRecord2.getEntries());
        }
        return true;
    }
}
