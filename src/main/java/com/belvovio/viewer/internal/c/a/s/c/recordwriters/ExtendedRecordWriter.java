/*
 * Writes a FontTransform as four unsigned 32-bit header values (type, version, stamp and mark),
 * followed by its transform through QuadWriter.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordwriters;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontTransform;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordStreamWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;

public class ExtendedRecordWriter extends RecordWriter
{
    public void write(RecordStreamWriter recordWriter, FontRecord output)
    {
        FontTransform transform = (FontTransform) output;
        // Each 0xFFFFFFFFL mask keeps the low 32 bits as a non-negative long, so a value of -1
        // reaches writeUInt32 as 4294967295.
        recordWriter.writeUInt32(transform.getRecordType() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(transform.getRecordVersion() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(transform.getStamp() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(transform.getMark() & 0xFFFFFFFFL);
        new QuadWriter().write(recordWriter, transform.getTransform());
    }
}
