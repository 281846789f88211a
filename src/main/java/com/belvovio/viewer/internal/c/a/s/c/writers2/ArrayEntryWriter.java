/*
 * Serializes an RleBlock: three unsigned 16-bit fields, then each run through PointPairWriter,
 * then the block size as the trailing 16-bit field.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers2;

import com.belvovio.viewer.internal.render.path.io.BinaryWriter;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.records4.RleBlock;

public class ArrayEntryWriter extends RecordWriter {

    public void write(BinaryWriter recordWriter, DeepCopyable item) {
        RleBlock record = (RleBlock) item;
        // Masking keeps the low 16 bits as an unsigned value, so -1 is written as 65535.
        recordWriter.writeUInt16(record.getColumnOffset() & 0xffff);
        recordWriter.writeUInt16(record.getStartRow() & 0xffff);
        recordWriter.writeUInt16(record.getEndRow() & 0xffff);
        // An empty runs array writes nothing here, which leaves the block size directly after the
        // end row.
        for (int i = 0; i < record.getRuns().length; i++)
            new PointPairWriter().write(recordWriter, record.getRuns()[i]);

        recordWriter.writeUInt16(record.getBlockSize() & 0xffff);
    }

}
