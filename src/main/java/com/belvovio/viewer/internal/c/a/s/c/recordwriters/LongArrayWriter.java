/*
 * Writes an ExtPen as its style, width, brush style, a color through RectLongWriter, its hatch and
 * an entry count, then each style entity as an unsigned 32-bit value.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordwriters;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.ExtPen;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordStreamWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RectLongWriter;

public class LongArrayWriter extends RecordWriter {
    public void write(RecordStreamWriter recordWriter, FontRecord output) {
        ExtPen pen = (ExtPen) output;
        recordWriter.writeUInt32(pen.getPenStyle() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(pen.getWidth() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(pen.getBrushStyle() & 0xFFFF);
        new RectLongWriter().write(recordWriter, pen.getColorRef());
        recordWriter.writeUInt32(pen.getBrushHatch() & 0xFFFFFFFFL);
        // The count comes from its own getter rather than from the array length, so callers must
        // keep the two consistent.
        recordWriter.writeUInt32(pen.getNumStyleEntities() & 0xFFFFFFFFL);
        // A null array writes no entities, which leaves only the count.
        if (pen.getStyleEntities() != null){
            long[]  entities = pen.getStyleEntities();
            for (long se : entities) {
                recordWriter.writeUInt32(se & 0xFFFFFFFFL);
            }
        }
    }
}
