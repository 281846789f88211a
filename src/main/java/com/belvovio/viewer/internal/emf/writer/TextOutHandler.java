/*
 * Writes a FillRegionRecord as the inherited common fields, a bounds quad, the region data size
 * and brush handle as unsigned 32-bit words, and then the region data through a CompositeWriter.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.CompositeWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/// \class TextOutHandler
public class TextOutHandler extends RecordCodec
{
    public TextOutHandler()
    {
    }

    @Override
    public boolean write(DocumentObject obj, RecordWriter writer)
    {
        writeFields(obj, writer);
        com.belvovio.viewer.internal.metafile.records8.FillRegionRecord r8ItemData = (com.belvovio.viewer.internal.metafile.records8.FillRegionRecord) obj;
        new QuadWriter().write(writer, r8ItemData.getBounds());
        // The size word comes from getRegionDataSize, and nothing here checks it against what
        // CompositeWriter then writes.
        writer.writeUInt32(r8ItemData.getRegionDataSize() & 0xFFFFFFFFL);
        writer.writeUInt32(r8ItemData.getBrushHandle() & 0xFFFFFFFFL);
        new CompositeWriter().write(writer, r8ItemData.getRegionData());
        return true;
    }
}
