/*
 * Writes an ObjectHandleRecord as the inherited common fields followed by its object handle as one
 * unsigned 32-bit word.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/// \class PenHandler
public class PenHandler extends RecordCodec
{
    public PenHandler()
    {
    }

    @Override
    public boolean write(DocumentObject obj, RecordWriter writer)
    {
        writeFields(obj, writer);
        // The inline cast throws ClassCastException for any other record type, after writeFields
        // has already written.
        writer.writeUInt32(((com.belvovio.viewer.internal.metafile.records8.ObjectHandleRecord) obj).getObjectHandle() & 0xFFFFFFFFL);
        return true;
    }
}
