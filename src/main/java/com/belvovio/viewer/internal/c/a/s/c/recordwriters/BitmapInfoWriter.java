/*
 * Serializes a LogPen as its style, then its width through PointWriter, then its color through
 * RectLongWriter, in that fixed order.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordwriters;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LogPen;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordStreamWriter;
import com.belvovio.viewer.internal.c.a.s.c.structwriters.PointWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RectLongWriter;

public class BitmapInfoWriter extends RecordWriter
{
    public void write(RecordStreamWriter recordWriter, FontRecord output)
    {
        // The cast throws ClassCastException for any other FontRecord type, before any bytes are
        // written.
        LogPen pen = (LogPen) output;
        recordWriter.writeUInt32(pen.getPenStyle() & 0xFFFFFFFFL);
        new PointWriter().write(recordWriter, pen.getWidth());
        new RectLongWriter().write(recordWriter, pen.getColorRef());
    }
}
