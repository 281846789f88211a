/*
 * Builds an IDAT chunk body by appending the caller's compressed bytes after the chunk type;
 * IdatWriter creates one of these per slice of its deflate output.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png.chunks;

import com.belvovio.viewer.internal.c.a.n.internal.core.BigEndianConverter;
import com.belvovio.viewer.internal.io6.MemoryStream2;

public class DataChunk2 extends Chunk {
    private byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    protected byte[] encodeBody() {
        byte[] type = new byte[4];
        // "IDAT"
        BigEndianConverter.writeLong(1229209940L, type, 0);
        MemoryStream2 result = new MemoryStream2();
        result.write(type, 0, type.length);
        // data must be set before writeTo; a null array throws NullPointerException here.
        result.write(data, 0, data.length);
        return result.toArray();
    }
}
