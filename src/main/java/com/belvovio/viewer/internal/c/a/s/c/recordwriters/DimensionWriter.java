/*
 * Writes a Bounds as two signed 32-bit values, left and top, then right, bottom, width and height,
 * each masked to 16 bits.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordwriters;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.Bounds;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordStreamWriter;

public class DimensionWriter extends RecordWriter
{
    public void write(RecordStreamWriter recordWriter, FontRecord output)
    {
        Bounds bounds = (Bounds) output;
        recordWriter.writeInt32(bounds.getLeft());
        recordWriter.writeInt32(bounds.getTop());
        // Masking with 0xFFFF keeps only the low 16 bits, so a right of 70000 is written as 4464.
        recordWriter.writeUInt16(bounds.getRight() & 0xFFFF);
        recordWriter.writeUInt16(bounds.getBottom() & 0xFFFF);
        recordWriter.writeUInt16(bounds.getWidth() & 0xFFFF);
        recordWriter.writeUInt16(bounds.getHeight() & 0xFFFF);
    }
}
