package com.belvovio.viewer.internal.c.a.s.c.serialization;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

/**
 * Abstract class for writers of record formats
 */
public abstract class HeaderWriter {
    /**
     * Write record header
     *
     * @param rec record whose header is written
     * @param stream stream to write
     */
    public static boolean writeHeader(FormatRecord rec, AsyncStream stream) {
        // Each call wraps the stream in a new writer.
        RecordWriter recordWriter = new RecordWriter(stream);
        // The header is a 32-bit position followed by a 16-bit size. The mask keeps the low 32
        // bits as a non-negative long, so -1 becomes 4294967295.
        recordWriter.writeUInt32(rec.getPosition() & 0xFFFFFFFFL);
        // Only the low 16 bits of the size are kept, so 70000 is written as 4464.
        recordWriter.writeUInt16(rec.getSize() & 0xFFFF);

        // This always reports success.
        return true;
    }


    /**
     * Writes record body
     *
     * @param rec    record to write
     * @param stream stream to write
     */
    public abstract boolean writeBody(FormatRecord rec, AsyncStream stream);
}
