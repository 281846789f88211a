/*
 * Writes a LogBrush as its style, a color through RectLongWriter, and its hatch, in that order.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordwriters;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LogBrush;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordStreamWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RectLongWriter;

public class TaggedRecordWriter extends RecordWriter {
    public void write(RecordStreamWriter recordWriter, FontRecord output) {
        LogBrush brush = (LogBrush) output;
        recordWriter.writeUInt32(brush.getBrushStyle() & 0xFFFF);
        new RectLongWriter().write(recordWriter, brush.getColorRef());
        // The hatch is masked to the low 32 bits, so a negative value goes out as its unsigned
        // equivalent.
        recordWriter.writeUInt32(brush.getBrushHatch() & 0xFFFFFFFFL);
    }
}
