/*
 * Writes a fonts record: header fields, an unsigned handle, then a block from DigestBlockWriter.
 * The stream is then moved to a fixed distance past the handle, whatever number of bytes the block
 * produced.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.DigestBlockWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.FontsRecord;

/**
 * Writes font-related EMF records.
 */
public class FontsRecordWriter extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter writer) {
        writeFields(record, writer);
        FontsRecord fontsRecord = (FontsRecord) record;
        writer.writeUInt32(fontsRecord.getFontsHandle() & 0xFFFFFFFFL);
        int fontRecordSize = 320;
        // Example: a record size of 332 gives 320, so the seek below lands 320 bytes past the
        // position taken right after the handle.
        int actualSize = fontsRecord.getSize() - 12;
        long position = writer.getStream().getPosition();

        new DigestBlockWriter().write(writer, fontsRecord.getFontsRef());

        // Move to the end of the record, whatever the block writer wrote.
        writer.getStream().seek(position + actualSize, 0);
        return true;
    }
}
