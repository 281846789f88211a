/*
 * Writes a FontScale as its x, y and z scale values in that order, each masked to the low 32 bits
 * and written as unsigned 32-bit values.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordwriters;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontScale;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordStreamWriter;

public class ThreeValueWriter extends RecordWriter
{
    public void write(RecordStreamWriter recordWriter, FontRecord output)
    {
        FontScale scale = (FontScale) output;
        recordWriter.writeUInt32(scale.getScaleX() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(scale.getScaleY() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(scale.getScaleZ() & 0xFFFFFFFFL);
    }
}
