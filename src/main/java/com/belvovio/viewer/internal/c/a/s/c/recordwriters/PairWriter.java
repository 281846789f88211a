/*
 * Writes an Extent as x then y, each masked to the low 32 bits, so negative values are written as
 * large unsigned numbers.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordwriters;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.Extent;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordStreamWriter;

public class PairWriter extends RecordWriter
{
    public void write(RecordStreamWriter recordWriter, FontRecord output)
    {
        Extent x = (Extent) output;
        recordWriter.writeUInt32(x.getX() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(x.getY() & 0xFFFFFFFFL);
    }
}
