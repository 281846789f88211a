/*
 * Encodes an IDAT chunk body as the four type bytes followed by the whole payload.
 * DataChunk2.writeTo then frames it with a length and a CRC.
 */
package com.belvovio.viewer.internal.metafile.chunk;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.drawing9.ByteConverter2;

public class ByteArrayChunk extends DataChunk2 {
    private byte[] payload;

    public void setPayload(byte[] bytes) {
        payload = bytes;
    }

    @Override
    protected byte[] encodeBody() {
        byte[] data = new byte[4];
        // chunk type "IDAT"
        ByteConverter2.writeInt64(0x49444154L, data, 0);

        BufferStream chunk = new BufferStream();
        chunk.write(data, 0, data.length);
        // setPayload must run first; a null payload throws NullPointerException here.
        chunk.write(payload, 0, payload.length);
        return chunk.toArray();
    }
}
