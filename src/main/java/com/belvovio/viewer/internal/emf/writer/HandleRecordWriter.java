/*
 * Writes a record made of the common header fields and one handle stored as an unsigned 32-bit
 * value.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.io.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.records.HandleRecord;

/**
 * Writes records that hold a single handle.
 */
public class HandleRecordWriter extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter writer) {
        writeFields(record, writer);
        HandleRecord handleRecord = (HandleRecord) record;
        // The mask keeps the handle's 32 bits unchanged, so a negative int is written with its top
        // bit set.
        writer.writeUInt32(handleRecord.getHandle() & 0xFFFFFFFFL);
        return true;
    }
}
