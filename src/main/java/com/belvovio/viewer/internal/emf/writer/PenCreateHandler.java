/*
 * Writes a ModifyWorldTransformRecord as the inherited common fields, its transform through a
 * SixValueWriter, and then the mode as an unsigned 32-bit word.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.SixValueWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/// \class PenCreateHandler
public class PenCreateHandler extends RecordCodec
{
    public PenCreateHandler()
    {
    }

    @Override
    public boolean write(DocumentObject obj, RecordWriter writer)
    {
        writeFields(obj, writer);
        com.belvovio.viewer.internal.metafile.records8.ModifyWorldTransformRecord r8ItemData = (com.belvovio.viewer.internal.metafile.records8.ModifyWorldTransformRecord) obj;
        new SixValueWriter().write(writer, r8ItemData.getTransform());
        // The mode comes after the transform, so its word starts right where the SixValueWriter
        // output ends.
        writer.writeUInt32(r8ItemData.getMode() & 0xFFFFFFFFL);
        return true;
    }
}
