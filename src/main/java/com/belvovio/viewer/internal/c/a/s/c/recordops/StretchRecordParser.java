/*
 * Parses a record made of a Rect2 reference, an unsigned 32-bit byte count and that many data
 * bytes into a Blob2. When the count cannot fit a Java array, it returns false without touching
 * record[0].
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.metafile.records8.Blob2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

import java.io.ByteArrayOutputStream;

public class StretchRecordParser {
    public static boolean parse(DocumentObject[] record,
                                AsyncStream stream) {
        Blob2 data = new Blob2(record[0]);

        BinaryReader reader = new BinaryReader(stream);

        data.setReference((Rect2) new PointRecordReader().readRecord(reader));

        data.setOffset(reader.readUInt32());

        long count = data.getOffset();

        // A Java byte array cannot hold more than Integer.MAX_VALUE bytes, so a larger count is
        // rejected before any data is read.
        if (count < 0 || count > Integer.MAX_VALUE) {
            Diagnostics.writeLog("Invalid data size value for record");

            return false;
        }

        data.setData(readData(reader, count));

        record[0] = data;

        return true;
    }

    /**
     * Copies count bytes in chunks of at most 8192 into a growing buffer, so a count of 10000
     * gives chunks of 8192 and 1808. A zero-length chunk stops the loop, so a short stream gives
     * fewer bytes than count.
     */
    private static byte[] readData(BinaryReader reader, long count) {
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
