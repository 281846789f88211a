/*
 * Encodes a tRNS body as the type tag followed by a copy of the payload, taken when the body is
 * encoded.
 */
package com.belvovio.viewer.internal.metafile.chunk;

import com.belvovio.viewer.internal.drawing9.ByteConverter2;

public class RawChunk extends DataChunk2 {
    private byte[] payload;

    public void setPayload(byte[] bytes) {
        this.payload = bytes;
    }

    @Override
    protected byte[] encodeBody() {
        // setPayload must run first; a null payload throws NullPointerException while sizing the
        // array.
        final byte[] data = new byte[4 + payload.length];
        // chunk type "tRNS"
        ByteConverter2.writeInt64(0x74524E53L, data, 0);
        System.arraycopy(payload, 0, data, 4, payload.length);
        return data;
    }
}
