/*
 * Writes an IntSizeRecord as two unsigned 16-bit values, width then height. ArrayEntryWriter calls
 * it once for each run of an RleBlock.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers2;

import com.belvovio.viewer.internal.render.path.io.BinaryWriter;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.records4.IntSizeRecord;

public class PointPairWriter extends RecordWriter {

    public void write(BinaryWriter recordWriter, DeepCopyable item) {
        IntSizeRecord record = (IntSizeRecord) item;
        // Values above 65535 lose their high bits, so 65536 is written as 0.
        recordWriter.writeUInt16(record.getWidth() & 0xffff);
        recordWriter.writeUInt16(record.getHeight() & 0xffff);
    }
}
