/*
 * Writes a spec as its count, a signed 32-bit integer, followed by its body table record.
 */
package com.belvovio.viewer.internal.c.a.s.c.serialization;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Spec;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class SpecWriter {
    public static void write(Spec spec, RecordWriter recordWriter) {
        recordWriter.writeInt32(spec.getCount());

        TableRecordWriter.write(spec.getBody(), recordWriter);
    }
}
