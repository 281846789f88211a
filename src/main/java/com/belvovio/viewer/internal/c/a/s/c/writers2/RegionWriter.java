/*
 * Writes a FillRecord as an unsigned 16-bit type, then the brush as four bytes through
 * RectLongWriter, then an unsigned 16-bit brush style, 8 bytes in all.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers2;

import com.belvovio.viewer.internal.render.path.io.BinaryWriter;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.records4.FillRecord;

public class RegionWriter extends RecordWriter {

    public void write(BinaryWriter recordWriter, DeepCopyable item) {
        FillRecord record = (FillRecord) item;

        recordWriter.writeUInt16(record.getType() & 0xffff);
        new RectLongWriter().write(recordWriter, record.getBrush());
        recordWriter.writeUInt16(record.getBrushStyle() & 0xffff);
    }
}
