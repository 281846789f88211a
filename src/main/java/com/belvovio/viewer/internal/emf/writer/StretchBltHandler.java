/*
 * Writes a GroupCommand in this order: the base codec's common fields, bounds, graphics mode,
 * scales and flags, viewport, window origin, transform and clip rectangle. Next come five unsigned
 * words of record flags and offsets and a layer origin, and last a data block laid out by a
 * RecordSerializer. The serializer receives the stream position captured before any output, the
 * record size, the four offset words and a length taken from the record flags, so the data block
 * follows every fixed field.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RecordSerializer;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RectLongWriter;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.SixValueWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/// \class StretchBltHandler
public class StretchBltHandler extends RecordCodec
{
    public StretchBltHandler()
    {
    }
    
    @Override
    public boolean write(DocumentObject obj, RecordWriter writer)
    {
        // Read before writeFields, so it is the stream offset where this record's output begins.
        long position = writer.getStream().getPosition();
        writeFields(obj, writer);
        com.belvovio.viewer.internal.metafile.records8.GroupCommand r8ItemData = (com.belvovio.viewer.internal.metafile.records8.GroupCommand) obj;
        new QuadWriter().write(writer, r8ItemData.getBounds());
        writer.writeInt32(r8ItemData.getGraphicsMode());
        writer.writeInt32(r8ItemData.getXScale());
        writer.writeInt32(r8ItemData.getYScale());
        writer.writeInt32(r8ItemData.getFlags());
        new RectLongWriter().write(writer, r8ItemData.getViewport());
        writer.writeInt32(r8ItemData.getWindowX());
        writer.writeInt32(r8ItemData.getWindowY());
        new SixValueWriter().write(writer, r8ItemData.getTransform());
        new RectLongWriter().write(writer, r8ItemData.getClipRect());
        writer.writeUInt32(r8ItemData.getRecordFlags() & 0xFFFFFFFFL);
        writer.writeUInt32(r8ItemData.getOffsetLeft() & 0xFFFFFFFFL);
        writer.writeUInt32(r8ItemData.getOffsetTop() & 0xFFFFFFFFL);
        writer.writeUInt32(r8ItemData.getOffsetWidth() & 0xFFFFFFFFL);
        writer.writeUInt32(r8ItemData.getOffsetHeight() & 0xFFFFFFFFL);
        writer.writeInt32(r8ItemData.getLayerX());
        writer.writeInt32(r8ItemData.getLayerY());

        // Only the low 16 bits of the record flags become the length; for example, flags
        // 0x00030010 give 0x0010, which is 16.
        int streamLength = (int) (r8ItemData.getRecordFlags() & 0xFFFFL);
        RecordSerializer serializer = new RecordSerializer(position, r8ItemData.getRecordSize(), r8ItemData.getOffsetLeft(), r8ItemData.getOffsetTop(), r8ItemData.getOffsetWidth(), r8ItemData.getOffsetHeight(), streamLength);

        serializer.writeDataBlock(writer, r8ItemData.getData());        
        return true;
    }
}
