/*
 * Writes a font record in a set order: version, em size, size unit, style flags, reserved word,
 * length, then the family name string.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.writers;

import com.belvovio.viewer.internal.brush.FontData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;
import com.belvovio.viewer.internal.c.a.s.c.serialization.PrimitiveArrayWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class FontDataWriter extends NodeWriter {
    @Override
    public void write(SizedRecord obj, RecordWriter writer) {
        final FontData font = (FontData) obj;
        RecordArrayWriters.writeIndexRecord(font.getVersion(), writer);
        writer.writeFloat(font.getEmSize());
        writer.writeUInt(font.getSizeUnit() & 0xFFFFFFFFL);
        writer.writeUInt(font.getFontStyleFlags() & 0xFFFFFFFFL);
        writer.writeUInt(font.getReserved() & 0xFFFFFFFFL);
        // The length comes from the record and is not computed from the family name, so the caller
        // must keep the two consistent.
        writer.writeUInt(font.getLength() & 0xFFFFFFFFL);
        PrimitiveArrayWriter.writeString(font.getFamilyName(), writer);
    }
}
