/*
 * Serializes an array record as its packed header, then its count as an unsigned 32-bit value,
 * then each element record in list order through ElementRecordWriter.
 */
package com.belvovio.viewer.internal.c.a.s.c.serialization;

import com.belvovio.viewer.internal.c.a.s.c.drawing.ArrayRecord;
import com.belvovio.viewer.internal.c.a.s.c.drawing.BitfieldHeader;
import com.belvovio.viewer.internal.c.a.s.c.drawing.ElementRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class ArrayRecordWriter {
    public static void write(ArrayRecord value, RecordWriter recordWriter) {
        writeHeader(value.getHeader(), recordWriter);

        recordWriter.writeUInt32(value.getCount());

        for (ElementRecord item : value.getItems()) {
            ElementRecordWriter.write(item, recordWriter);
        }
    }

    static void writeHeader(BitfieldHeader value, RecordWriter recordWriter) {
        // Puts magic in the bits above the low 12 and count in the low 12 bits; for example, magic
        // 2 and count 5 give 2<<12|5 = 8197. Count must stay below 4096 to keep the two fields
        // apart. The method is package-private because TableRecordWriter shares it.
        recordWriter.writeInt32(value.getMagic() << 12 | value.getCount());
    }
}
