/*
 * Writes the body of a metafile header record: a 16-bit version, reserved bytes, a checksum,
 * flags, the embedded metafile size, then the embedded metafile itself. No common header fields
 * are written first.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.io.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.CommentRecord2;
import com.belvovio.viewer.internal.metafile.records8.MetafileHeaderRecord;

/**
 * Writes a metafile header record followed by its embedded metafile data.
 */
public class PenSelectHandler {
    public final boolean write(CommentRecord2 record, RecordWriter writer) {
        MetafileHeaderRecord metafileHeaderRecord = (MetafileHeaderRecord) record;
        writer.writeUInt16(metafileHeaderRecord.getVersion() & 0xFFFF);
        writer.writeReserved(metafileHeaderRecord.getReserved());
        writer.writeUInt32(metafileHeaderRecord.getChecksum() & 0xFFFFFFFFL);
        writer.writeInt(metafileHeaderRecord.getFlags());
        writer.writeUInt32(metafileHeaderRecord.getWinMetafileSize() & 0xFFFFFFFFL);
        // The embedded metafile goes to the underlying stream through writeTo, not through the
        // RecordWriter methods.
        metafileHeaderRecord.getWinMetafile().writeTo(writer.getStream());
        return true;
    }
}
