/*
 * Keeps an unrecognised record as raw bytes in a ByteOffsetRecord tagged with the size. The bytes
 * are the records value in little-endian order followed by size minus 4 bytes from the stream.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.drawing.binary.ByteOffsetRecord;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

import java.io.ByteArrayOutputStream;

public final class RawRecordReader {

    private static final int CHUNK_SIZE = 8192;

    public static boolean readRaw(Element2[] element, InputStreamReader2 reader, int size, int records) {
        // A size below 4 cannot cover the 4 bytes of the records value, so the read fails without
        // consuming input.
        if (size < 4) {
            return false;
        }
        int remaining = size - 4;
        ByteArrayOutputStream data = new ByteArrayOutputStream(Math.min(remaining, CHUNK_SIZE) + 4);
        // With records 5 and size 10 the bytes are 5, 0, 0, 0 followed by 6 stream bytes, 10 in
        // total, matching the size.
        data.write(records & 0xFF);
        data.write((records >> 8) & 0xFF);
        data.write((records >> 16) & 0xFF);
        data.write((records >> 24) & 0xFF);
        byte[] chunk = new byte[Math.min(remaining, CHUNK_SIZE)];
        while (remaining > 0) {
            int read = reader.getBaseStream().read(chunk, 0, Math.min(chunk.length, remaining));
            // A stream that ends early returns false and leaves element[0] unchanged, but the
            // bytes already read stay consumed.
            if (read <= 0) {
                return false;
            }
            data.write(chunk, 0, read);
            remaining -= read;
        }
        ByteOffsetRecord record = new ByteOffsetRecord(element[0]);
        record.setTag(size);
        byte[] bytes = data.toByteArray();
        record.setBytes(bytes);
        element[0] = record;
        return true;
    }
}
