/*
 * Writes a TextRecord in three parts: the base codec's common fields, then a brush quad, six
 * signed 32-bit values and six unsigned 32-bit size and offset words, then a data block for the
 * font. A RecordSerializer lays out that block from those words and the record's start position.
 * The start position is captured before anything is written, so the serializer gets the offset
 * where this record begins.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RecordSerializer;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/// \class BitmapHandler
public class BitmapHandler extends RecordCodec
{
    public BitmapHandler()
    {
    }

    @Override
    public boolean write(DocumentObject obj, RecordWriter writer)
    {
        // Read before writeFields, so it marks the stream offset where this record's output
        // starts.
        long position = writer.getStream().getPosition();
        writeFields(obj, writer);
        com.belvovio.viewer.internal.metafile.records8.TextRecord r8ItemData = (com.belvovio.viewer.internal.metafile.records8.TextRecord) obj;
        new QuadWriter().write(writer, r8ItemData.getBrush());
        writer.writeInt32(r8ItemData.getGraphicsMode());
        writer.writeInt32(r8ItemData.getXScale());
        writer.writeInt32(r8ItemData.getYScale());
        writer.writeInt32(r8ItemData.getReferenceX());
        writer.writeInt32(r8ItemData.getReferenceY());
        writer.writeInt32(r8ItemData.getFlags());
        writer.writeUInt32(r8ItemData.getStringLength() & 0xFFFFFFFFL);
        writer.writeUInt32(r8ItemData.getStringOffset() & 0xFFFFFFFFL);
        writer.writeUInt32(r8ItemData.getOptions() & 0xFFFFFFFFL);
        writer.writeUInt32(r8ItemData.getRectSize() & 0xFFFFFFFFL);
        writer.writeUInt32(r8ItemData.getCharCount() & 0xFFFFFFFFL);
        writer.writeUInt32(r8ItemData.getDxOffset() & 0xFFFFFFFFL);

        // Only the low 16 bits of the character count are used; for example, 0x12345 becomes
        // 0x2345, which is 9029.
        int streamLength = (int) (r8ItemData.getCharCount() & 0xFFFFL);
        RecordSerializer serializer = new RecordSerializer(position, r8ItemData.getRecordSize(), r8ItemData.getStringLength(), r8ItemData.getStringOffset(), r8ItemData.getOptions(), r8ItemData.getRectSize(), streamLength);
        serializer.writeDataBlock(writer, r8ItemData.getFont());
        return true;
    }
}
