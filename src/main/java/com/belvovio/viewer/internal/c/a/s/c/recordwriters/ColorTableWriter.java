/*
 * Writes a GlyphMetrics2 as eight fields narrowed to 16 bits, followed by four 8-bit fields, in a
 * fixed order that a reader must match.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordwriters;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.GlyphMetrics2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordStreamWriter;

public class ColorTableWriter extends RecordWriter
{
    public void write(RecordStreamWriter recordWriter, FontRecord output)
    {
        GlyphMetrics2 metrics2 = (GlyphMetrics2) output;
        // Each 0xFFFF mask keeps the low 16 bits as a non-negative int, so a height of -1 is
        // passed on as 65535.
        recordWriter.writeUInt16(metrics2.getHeight() & 0xFFFF);
        recordWriter.writeUInt16(metrics2.getWidth() & 0xFFFF);
        recordWriter.writeUInt16(metrics2.getEscapement() & 0xFFFF);
        recordWriter.writeUInt16(metrics2.getOrientation() & 0xFFFF);
        recordWriter.writeUInt16(metrics2.getWeight() & 0xFFFF);
        recordWriter.writeUInt16(metrics2.getItalic() & 0xFFFF);
        recordWriter.writeUInt16(metrics2.getUnderline() & 0xFFFF);
        recordWriter.writeUInt16(metrics2.getStrikeOut() & 0xFFFF);
        // The last four fields go to writeUInt8 unmasked, unlike the 16-bit ones above.
        recordWriter.writeUInt8(metrics2.getPitch());
        recordWriter.writeUInt8(metrics2.getFamily());
        recordWriter.writeUInt8(metrics2.getReserved1());
        recordWriter.writeUInt8(metrics2.getReserved2());
    }
}
