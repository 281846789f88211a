/*
 * Writes a LongPair as its x and then its y, each masked to its low 32 bits and written as
 * unsigned.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordwriters;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LongPair;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordStreamWriter;

public class OffsetPairWriter extends RecordWriter {
    public void write(RecordStreamWriter recordWriter, FontRecord output) {
        LongPair p = (LongPair) output;
        // For example, an x of -2 is written as 4294967294.
        recordWriter.writeUInt32(p.getX() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(p.getY() & 0xFFFFFFFFL);
    }
}
