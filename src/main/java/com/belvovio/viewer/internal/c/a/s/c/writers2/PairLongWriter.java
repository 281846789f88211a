/*
 * Writes a LongPointRecord as two unsigned 32-bit values, Cx then Cy. Masking turns a negative int
 * such as -2 into 4294967294.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers2;

import com.belvovio.viewer.internal.render.path.io.BinaryWriter;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.records4.LongPointRecord;

public class PairLongWriter extends RecordWriter {
    public void write(BinaryWriter recordWriter, DeepCopyable item) {
        LongPointRecord record = (LongPointRecord) item;
        recordWriter.writeUInt32(record.getCx() & 0xffffffffL);
        recordWriter.writeUInt32(record.getCy() & 0xffffffffL);
    }
}
