/*
 * Defines the abstract write method that every record codec implements, plus a shared helper that
 * writes a record's leading fields and always reports success.
 */
package com.belvovio.viewer.internal.bundled.core.shared.formats.codecs;

import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public abstract class RecordCodec {

    public abstract boolean write(DocumentObject record, RecordWriter writer);

    // Writes the record's type and size as unsigned 32-bit values
    public static boolean writeFields(DocumentObject record, RecordWriter writer) {
        boolean result = true;
        // The mask keeps only the low 32 bits, so -1 is written as 4294967295.
        writer.writeUInt32(((long) record.getType()) & 0xFFFFFFFFL);
        writer.writeUInt32(((long) record.getSize()) & 0xFFFFFFFFL);
        return result;
    }
}
