/*
 * Writes a HeaderRecord: four unsigned 32-bit fields, a TripleRecord as nine signed 32-bit values
 * through Matrix3x3Writer, and three signed 32-bit fields. When the name is not empty, it is
 * appended last, encoded with the Unicode encoding.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers2;

import com.belvovio.viewer.internal.c.a.s.c.encoding.Encoding;
import com.belvovio.viewer.internal.render.path.io.BinaryWriter;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.records4.HeaderRecord;
import com.belvovio.viewer.internal.c.a.s.c.records4.TripleRecord;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ExtTextRecordWriter extends RecordWriter {

    public void write(BinaryWriter recordWriter, DeepCopyable item) {
        HeaderRecord record = (HeaderRecord) item;
        recordWriter.writeUInt32(record.getSignature() & 0xffffffffL);
        recordWriter.writeUInt32(record.getVersion() & 0xffffffffL);
        recordWriter.writeUInt32(record.getWidth() & 0xffffffffL);
        recordWriter.writeUInt32(record.getHeight() & 0xffffffffL);

        TripleRecord triple = record.getRect();
        // This adds 36 bytes, so the fixed part of the record is 16 + 36 + 12 = 64 bytes.
        new Matrix3x3Writer().write(recordWriter, triple);

        recordWriter.writeInt32(record.getLimitA());
        recordWriter.writeInt32(record.getLimitB());
        recordWriter.writeInt32(record.getRowCount());

        // No length or terminator is written for the name. An empty name adds no bytes, so the
        // record then ends after the row count.
        if (!StringUtil.isEmpty(record.getName()))
            recordWriter.writeBytes(Encoding.getUnicode().encode(record.getName()));
    }
}
