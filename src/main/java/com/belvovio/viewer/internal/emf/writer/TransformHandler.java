/*
 * Writes a ClipRecord as the inherited common fields followed by its clip rectangle, which a
 * QuadWriter serializes.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/// \class TransformHandler
public class TransformHandler extends RecordCodec
{
    public TransformHandler()
    {
    }

    @Override
    public boolean write(DocumentObject obj, RecordWriter writer)
    {
        writeFields(obj, writer);
        // No count or flag follows the quad, so the record ends once the clip has been written.
        com.belvovio.viewer.internal.metafile.records8.ClipRecord r8ItemData = (com.belvovio.viewer.internal.metafile.records8.ClipRecord) obj;
        new QuadWriter().write(writer, r8ItemData.getClip());

        return true;
    }
}
