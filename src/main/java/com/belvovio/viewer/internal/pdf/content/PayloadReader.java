/*
 * Looks through blocks for the one tagged "msOG" and copies its payload, minus an 11-byte prefix,
 * into a byte array kept for getData.
 */
package com.belvovio.viewer.internal.pdf.content;

import java.io.ByteArrayOutputStream;

public class PayloadReader extends AutoShape2 {

    private byte[] data;

    public byte[] getData() {
        return this.data;
    }

    // Reads the payload of an "msOG" block; any other block is skipped.
    @Override
    protected boolean readBlock() throws Exception {
        if (this.header[4] == 'm' && this.header[5] == 's' && this.header[6] == 'O'
                && this.header[7] == 'G') {
            int recordSize = getRecordSize();
            // A record smaller than the 11-byte prefix has no payload, so the data is cleared
            // instead.
            if (recordSize < 11) {
                this.data = null;
                return false;
            }
            int remaining = recordSize - 11;
            skip(11L);
            // The copy buffer holds at most 8192 bytes; for a record size of 20011, remaining is
            // 20000 and the loop needs at least three reads.
            byte[] chunk = new byte[Math.min(remaining, 8192)];
            ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
            while (remaining > 0) {
                int num = this.stream.read(chunk, 0, Math.min(chunk.length, remaining));
                // If the stream ends early, the data is cleared rather than left as a partial
                // payload.
                if (num <= 0) {
                    this.data = null;
                    return false;
                }
                out.write(chunk, 0, num);
                remaining -= num;
            }
            this.data = out.toByteArray();
            // Returns false once the "msOG" block has been handled, whether the read succeeded or
            // not.
            return false;
        }
        skipRecord();
        return true;
    }
}
