/*
 * Writes a DibRecord as the inherited common fields, then destination coordinates, three unsigned
 * header words, two source coordinates converted by TypeUtil, optional bounds and an encoded
 * description.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class DibRecordHandler extends RecordCodec
{
    @Override
    public boolean write(DocumentObject obj, RecordWriter writer)
    {
        writeFields(obj, writer);
        com.belvovio.viewer.internal.metafile.records8.DibRecord r8ItemData = (com.belvovio.viewer.internal.metafile.records8.DibRecord) obj;
        writer.writeInt32(r8ItemData.getDestX());
        writer.writeInt32(r8ItemData.getDestY());
        // Usage is written here and tested again below, so the value in the stream tells a reader
        // whether the bounds quad is present.
        writer.writeUInt32(r8ItemData.getBmiOffset() & 0xFFFFFFFFL);
        writer.writeUInt32(r8ItemData.getUsage() & 0xFFFFFFFFL);
        writer.writeUInt32(r8ItemData.getBmiSize() & 0xFFFFFFFFL);
        writer.writeUInt32(TypeUtil.toLong(r8ItemData.getSrcX(), 13));
        writer.writeUInt32(TypeUtil.toLong(r8ItemData.getSrcY(), 13));
        // Bounds are written only when usage bit 256 is clear, so the record's length depends on usage.
        if ((r8ItemData.getUsage() & 256L) == 0L)
        {
            new QuadWriter().write(writer, r8ItemData.getBounds());
        }
        // This method writes no length word before the description bytes, so their count is
        // whatever Encoding3 produces for the text.
        writer.writeBytes(Encoding3.getInstance().encode(r8ItemData.getDescription()));
        return true;
    }
}
