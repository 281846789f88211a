/*
 * Writes a PenRecord as an unsigned 16-bit style, then the ratio as two 16-bit values through
 * ShortPairWriter, then the source as four bytes through RectLongWriter.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers2;

import com.belvovio.viewer.internal.render.path.io.BinaryWriter;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.records4.PenRecord;

public class CompositeWriter extends RecordWriter {

    public void write(BinaryWriter recordWriter, DeepCopyable item) {
        PenRecord record = (PenRecord) item;
        recordWriter.writeUInt16(record.getStyle() & 0xffff);
        new ShortPairWriter().write(recordWriter, record.getRatio());
        new RectLongWriter().write(recordWriter, record.getSource());
    }
}
