/*
 * Serializes a FontObject body as a fixed sequence of byte and 16-bit fields, then a family value
 * via MatrixWriter. A font value follows via BrushWriter only when flag 0 is set.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.FontObject;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.io.BinaryWriter;
import com.belvovio.viewer.internal.serialization.writers.BrushWriter;
import com.belvovio.viewer.internal.serialization.writers.MatrixWriter;

public class DateTime extends com.belvovio.viewer.internal.records.writer.RecordWriter {
    @Override
    
    public void writeBody(RecordHeader record, AsyncStream outputStream) {
        FontObject font = (FontObject) record;
        BinaryWriter writer = new BinaryWriter(outputStream);

        writer.writeByte(font.getStyle());
        writer.writeByte(font.getWeight());
        writer.writeByte(font.getItalic());
        writer.writeByte(font.getUnderline());
        writer.writeInt16(font.getCharset());
        writer.writeInt16(font.getHeight());
        // Only this field is masked: & 0xFFFF keeps the low 16 bits, so -1 becomes 65535 before
        // writeUInt16.
        writer.writeUInt16(font.getSize19() & 0xFFFF);
        writer.writeByte(font.getFamilyFlags());
        writer.writeByte(font.getStrikeout());
        new MatrixWriter().write(font.getFamily(), writer);

        // When flag 0 is clear, the body ends after the family value.
        if (font.isFlag0()) {
            new BrushWriter().write(font.getFont(), writer);
        }
    }
}
