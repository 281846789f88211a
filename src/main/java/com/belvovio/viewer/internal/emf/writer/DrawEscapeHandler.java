/*
 * Writes a PolyPolyRecord as the inherited common fields, a bounds quad, its flags word and, when
 * that word is nonzero, the point segments.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.c.a.s.c.serialization.ArrayWriters;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/// \class DrawEscapeHandler
public class DrawEscapeHandler extends RecordCodec
{
    public DrawEscapeHandler()
    {
    }

    @Override
    public boolean write(DocumentObject obj, RecordWriter writer)
    {
        writeFields(obj, writer);
        com.belvovio.viewer.internal.metafile.records8.PolyPolyRecord r8ItemData = (com.belvovio.viewer.internal.metafile.records8.PolyPolyRecord) obj;
        new QuadWriter().write(writer, r8ItemData.getBounds());
        writer.writeUInt32(r8ItemData.getFlags() & 0xFFFFFFFFL);
        // The flags value also serves as the presence test: with flags 0 the record ends after the
        // flags word and getPoints is never read.
        if ((r8ItemData.getFlags() & 0xFFFFFFFFL) > 0L)
            ArrayWriters.writeSegments(writer, r8ItemData.getPoints());
        return true;
    }
}
