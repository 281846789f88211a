/*
 * Writes a LayoutModeRecord as the inherited common fields followed by its layout mode as one
 * unsigned 32-bit word.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/// \class DeleteObjectHandler
public class DeleteObjectHandler extends RecordCodec
{
    public DeleteObjectHandler()
    {
    }

    @Override
    public boolean write(DocumentObject rec, RecordWriter writer)
    {
        writeFields(rec, writer);
        com.belvovio.viewer.internal.metafile.records8.LayoutModeRecord r8ItemData = (com.belvovio.viewer.internal.metafile.records8.LayoutModeRecord) rec;
        // Masking with 0xFFFFFFFFL writes the low 32 bits as an unsigned value, so -1 appears as
        // 4294967295.
        writer.writeUInt32(r8ItemData.getLayoutMode() & 0xFFFFFFFFL);
        return true;
    }
}
