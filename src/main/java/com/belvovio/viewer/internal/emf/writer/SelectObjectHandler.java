/*
 * Writes a LongValueRecord as the inherited common fields followed by its value as one unsigned
 * 32-bit word.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/// \class SelectObjectHandler
public class SelectObjectHandler extends RecordCodec
{
    public SelectObjectHandler()
    {
    }

    @Override
    public boolean write(DocumentObject obj, RecordWriter writer)
    {
        writeFields(obj, writer);
        // The mask turns a negative value into its unsigned 32-bit form; for example, -2 is
        // written as 4294967294.
        writer.writeUInt32(((com.belvovio.viewer.internal.metafile.records8.LongValueRecord) obj).getValue() & 0xFFFFFFFFL);
        return true;
    }
}
