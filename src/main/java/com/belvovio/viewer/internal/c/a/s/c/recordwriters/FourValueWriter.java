/*
 * Writes an RgbColor as four single bytes in the order flags, red, green, blue, so flags comes
 * first rather than last.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordwriters;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.RgbColor;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordStreamWriter;

public class FourValueWriter extends RecordWriter
{
    public void write(RecordStreamWriter recordWriter, FontRecord output)
    {
        RgbColor color = (RgbColor) output;
        // No masking is applied, so each getter's value goes straight to writeByte.
        recordWriter.writeByte(color.getFlags());
        recordWriter.writeByte(color.getRed());
        recordWriter.writeByte(color.getGreen());
        recordWriter.writeByte(color.getBlue());
    }
}
