/*
 * Serializes a RelLineTo record as the inherited base fields, then an unsigned 32-bit index, then
 * its entry through a TaggedRecordWriter.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.TaggedRecordWriter;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.graphics.shared.common.records.RelLineTo;

public class PaletteRecordWriter extends RecordCodec
{

    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        writeFields(record, recordWriter);
        RelLineTo paletteRecord = (RelLineTo) record;
        // The index precedes the entry, so a reader meets the index word before the tagged entry
        // data; masking writes an index of -1 as 4294967295.
        recordWriter.writeUInt32(paletteRecord.getIndex() & 0xFFFFFFFFL);
        new TaggedRecordWriter().write(recordWriter, paletteRecord.getEntry());
        return true;
    }

}
