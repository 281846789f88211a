/*
 * Reads a payload record in stream order: a type from the low 16 bits of an unsigned 32-bit value,
 * a byte count, then that many bytes. It stores the resulting PayloadRecord back into record[0].
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PayloadRecord;

import java.io.ByteArrayOutputStream;

public class BitmapRecordParser {
    /**
     * Parses the specified record.
     *
     * @param record The record.
     * @param stream The stream.
     * @return Whether the record was parsed.
     */
    public static boolean parse(DocumentObject[] record,
                                AsyncStream stream) {
        PayloadRecord data = new PayloadRecord(record[0]);

        BinaryReader reader = new BinaryReader(stream);

        // The mask keeps only the low 16 bits, so a stored value of 0x00012345 gives type 0x2345.
        data.setType((int) (reader.readUInt32() & 0xFFFF));

        data.setOffset(reader.readUInt32());

        long count = data.getOffset();

        // A count above Integer.MAX_VALUE cannot size a Java byte array, so the record is rejected
        // with false and record[0] keeps the incoming object.
        if (count < 0 || count > Integer.MAX_VALUE) {
            Diagnostics.writeLog("Invalid payload size value for record");

            return false;
        }

        data.setPayload(readPayload(reader, count));

        record[0] = data;

        return true;
    }

    /**
     * Reads in chunks of at most 8192 bytes, so a count of 20000 gives chunks of 8192, 8192 and
     * 3616. An empty chunk ends the loop early, so a truncated stream yields a shorter payload
     * instead of looping forever with remaining unchanged.
     */
    private static byte[] readPayload(BinaryReader reader, long count) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        long remaining = count;
        while (remaining > 0) {
            byte[] chunk = reader.readBytes((int) Math.min(remaining, 8192));
            if (chunk.length == 0) {
                break;
            }
            buffer.write(chunk, 0, chunk.length);
            remaining -= chunk.length;
        }
        return buffer.toByteArray();
    }
}
