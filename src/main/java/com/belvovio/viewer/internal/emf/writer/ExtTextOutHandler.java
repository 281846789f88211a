/*
 * Writes a CompressedDataRecord as the inherited common fields, then three unsigned 32-bit words
 * for id, text length and decoded length, then its raw data bytes.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/// \class ExtTextOutHandler
public class ExtTextOutHandler extends RecordCodec
{
    public ExtTextOutHandler()
    {
    }

    @Override
    public boolean write(DocumentObject obj, RecordWriter writer)
    {
        writeFields(obj, writer);
        com.belvovio.viewer.internal.metafile.records8.CompressedDataRecord r8ItemData = (com.belvovio.viewer.internal.metafile.records8.CompressedDataRecord) obj;
        writer.writeUInt32(r8ItemData.getId() & 0xFFFFFFFFL);
        writer.writeUInt32(r8ItemData.getTextLength() & 0xFFFFFFFFL);
        writer.writeUInt32(r8ItemData.getDecodedLength() & 0xFFFFFFFFL);
        // A null data array is skipped, not written, so the record then ends after the three words
        // whatever lengths they state.
        if (r8ItemData.getData() != null)
        {
            writer.writeBytes(r8ItemData.getData());
        }
        return true;
    }
}
