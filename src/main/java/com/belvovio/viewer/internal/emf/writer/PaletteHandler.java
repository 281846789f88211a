/*
 * Writes a PolyPolygonRecord as the inherited common fields, a bounds quad, an unsigned 32-bit
 * count and, only when that count is nonzero, the point segments from getAPoints.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.c.a.s.c.serialization.ArrayWriters;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/// \class PaletteHandler
public class PaletteHandler extends RecordCodec
{
    public PaletteHandler()
    {
    }

    @Override
    public boolean write(DocumentObject obj, RecordWriter writer)
    {
        writeFields(obj, writer);
        com.belvovio.viewer.internal.metafile.records8.PolyPolygonRecord r8ItemData = (com.belvovio.viewer.internal.metafile.records8.PolyPolygonRecord) obj;
        new QuadWriter().write(writer, r8ItemData.getBounds());
        writer.writeUInt32(r8ItemData.getCount() & 0xFFFFFFFFL);
        // When the count is 0 the record ends at the count word. The written count and this test
        // use the same mask, so they agree.
        if ((r8ItemData.getCount() & 0xFFFFFFFFL) > 0L)
            ArrayWriters.writeSegments(writer, r8ItemData.getAPoints());
        return true;
    }
}
