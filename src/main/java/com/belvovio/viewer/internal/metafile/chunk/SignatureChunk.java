/*
 * Encodes the IEND body, which is only the four type bytes, so writeTo writes a length of zero.
 */
package com.belvovio.viewer.internal.metafile.chunk;

import com.belvovio.viewer.internal.drawing9.ByteConverter2;

public class SignatureChunk extends DataChunk2 {
    @Override
    protected byte[] encodeBody() {
        byte[] data = new byte[4];
        // chunk type "IEND"
        ByteConverter2.writeInt64(0x49454E44L, data, 0);
        return data;
    }
}
