/*
 * Writes a character range as two signed ints, the first index and then the length, with no
 * header.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.CharRange;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class SizeWriter extends NodeWriter {
    public SizeWriter() {
        super();
    }

    public void write(SizedRecord source, RecordWriter writer) {
        CharRange entity = (CharRange) source;
        writer.writeInt(entity.getFirst());
        writer.writeInt(entity.getLength());
    }

}
