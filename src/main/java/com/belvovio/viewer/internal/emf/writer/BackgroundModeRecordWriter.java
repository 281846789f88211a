package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.io.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.BackgroundModeRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/**
 * Writes a simple EMF record that stores a background mode value.
 */
public class BackgroundModeRecordWriter extends RecordCodec {
    /**
     * Common fields, then the mode as one unsigned 32-bit value. The mask gives a negative int its
     * unsigned form instead of a sign-extended long.
     */
    @Override
    public boolean write(DocumentObject record, RecordWriter writer) {
        writeFields(record, writer);
        BackgroundModeRecord backgroundModeRecord = (BackgroundModeRecord) record;
        writer.writeUInt32(backgroundModeRecord.getBackgroundMode() & 0xFFFFFFFFL);
        return true;
    }
}
