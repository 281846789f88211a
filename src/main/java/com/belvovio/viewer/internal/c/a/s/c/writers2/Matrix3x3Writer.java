/*
 * Writes a TripleRecord as nine signed 32-bit values, 36 bytes in all. The order is A, B and C of
 * the first entry, then the same for the second, then the third. ExtTextRecordWriter and
 * TextRecordWriter embed it in their headers.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers2;

import com.belvovio.viewer.internal.render.path.io.BinaryWriter;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.records4.TripleRecord;

public class Matrix3x3Writer extends RecordWriter {

    public void write(BinaryWriter recordWriter, DeepCopyable item) {
        TripleRecord triple = (TripleRecord) item;
        recordWriter.writeInt32(triple.getFirst().getA());
        recordWriter.writeInt32(triple.getFirst().getB());
        recordWriter.writeInt32(triple.getFirst().getC());

        recordWriter.writeInt32(triple.getSecond().getA());
        recordWriter.writeInt32(triple.getSecond().getB());
        recordWriter.writeInt32(triple.getSecond().getC());

        recordWriter.writeInt32(triple.getThird().getA());
        recordWriter.writeInt32(triple.getThird().getB());
        recordWriter.writeInt32(triple.getThird().getC());
    }
}
