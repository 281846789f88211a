/*
 * Writes a FontAttributes as revision and usage bytes, a signed hint, twenty panose bytes in
 * numbered order, then angle, thickness and offset as signed 32-bit values. The sequence is fixed,
 * so a reader must consume the fields in exactly this order.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordwriters;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontAttributes;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordStreamWriter;

public class ExtendedHeaderWriter extends RecordWriter
{
    public void write(RecordStreamWriter recordWriter, FontRecord output)
    {
        FontAttributes attributes = (FontAttributes) output;
        recordWriter.writeUInt8(attributes.getRevision());
        recordWriter.writeUInt8(attributes.getUsage());
        recordWriter.writeInt32(attributes.getHint());
        // The twenty panose values are written one by one from 1 to 20 with no count or length
        // prefix, so the reader must know that the block holds exactly twenty entries.
        recordWriter.writeByte(attributes.getPanose1());
        recordWriter.writeByte(attributes.getPanose2());
        recordWriter.writeByte(attributes.getPanose3());
        recordWriter.writeByte(attributes.getPanose4());
        recordWriter.writeByte(attributes.getPanose5());
        recordWriter.writeByte(attributes.getPanose6());
        recordWriter.writeByte(attributes.getPanose7());
        recordWriter.writeByte(attributes.getPanose8());
        recordWriter.writeByte(attributes.getPanose9());
        recordWriter.writeByte(attributes.getPanose10());
        recordWriter.writeByte(attributes.getPanose11());
        recordWriter.writeByte(attributes.getPanose12());
        recordWriter.writeByte(attributes.getPanose13());
        recordWriter.writeByte(attributes.getPanose14());
        recordWriter.writeByte(attributes.getPanose15());
        recordWriter.writeByte(attributes.getPanose16());
        recordWriter.writeByte(attributes.getPanose17());
        recordWriter.writeByte(attributes.getPanose18());
        recordWriter.writeByte(attributes.getPanose19());
        recordWriter.writeByte(attributes.getPanose20());
        // The three trailing signed values follow directly after panose 20, with no alignment step
        // between them.
        recordWriter.writeInt32(attributes.getAngle());
        recordWriter.writeInt32(attributes.getThickness());
        recordWriter.writeInt32(attributes.getOffset());
    }
}
