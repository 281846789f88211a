/*
 * Reads twelve consecutive 16-bit fields into a GlyphMetrics2 and returns it. Each setter consumes
 * the next field, so reordering any line shifts every value after it.
 */
package com.belvovio.viewer.internal.emf.reader;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.GlyphMetrics2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class BitmapHeaderReader extends RecordReader {
    public FontRecord read(BinaryReader reader)
    {
        GlyphMetrics2 header = new GlyphMetrics2();
        header.setHeight(reader.readUInt16());
        // Width and escapement are masked to their low 16 bits, unlike the other unsigned reads.
        header.setWidth(reader.readUInt16() & 0xffff);
        header.setEscapement(reader.readUInt16() & 0xffff);
        header.setOrientation(reader.readUInt16());
        header.setWeight(reader.readUInt16());
        header.setItalic(reader.readUInt16());
        header.setUnderline(reader.readUInt16());
        header.setStrikeOut(reader.readUInt16());
        // The last four fields are read as signed 16-bit values, unlike the eight unsigned ones
        // before them.
        header.setPitch(reader.readInt16());
        header.setFamily(reader.readInt16());
        header.setReserved1(reader.readInt16());
        header.setReserved2(reader.readInt16());
        return header;
    }
}
