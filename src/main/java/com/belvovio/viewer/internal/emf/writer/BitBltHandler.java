/*
 * Writes a BitBltRecord2 as the inherited common fields, a bounds quad, an unsigned 32-bit point
 * count and, when that count is nonzero, the point segments.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.c.a.s.c.serialization.ArrayWriters;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/// \class BitBltHandler
public class BitBltHandler extends RecordCodec
{
    public BitBltHandler()
    {
    }

    @Override
    public boolean write(DocumentObject obj, RecordWriter writer)
    {
        writeFields(obj, writer);
        com.belvovio.viewer.internal.metafile.records8.BitBltRecord2 r8ItemData = (com.belvovio.viewer.internal.metafile.records8.BitBltRecord2) obj;
        new QuadWriter().write(writer, r8ItemData.getBounds());
        writer.writeUInt32(r8ItemData.getCount() & 0xFFFFFFFFL);
        // With a count of 0 nothing follows the count word. The test uses the same low-32-bit mask
        // as the written count, so the two always agree.
        if ((r8ItemData.getCount() & 0xFFFFFFFFL) > 0L)
            ArrayWriters.writeSegments(writer, r8ItemData.getPoints());
        return true;
    }
}
