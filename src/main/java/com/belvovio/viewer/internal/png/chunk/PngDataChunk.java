/*
 * Turns a caller-supplied byte array into a chunk body by putting the 4-byte type code in front of
 * it, copying both through a ByteStream into a new array.
 */
package com.belvovio.viewer.internal.png.chunk;

import com.belvovio.viewer.internal.drawing.LayoutContext;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class PngDataChunk extends PngChunk2 {
    private byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    protected byte[] buildChunkData() {
        byte[] type = new byte[4];
        LayoutContext.writeUInt32(1229209940L, type, 0);
        ByteStream stream = new ByteStream();
        stream.write(type, 0, type.length);
        // setData must be called before writing, because a null data array fails here on length.
        stream.write(this.data, 0, this.data.length);
        return stream.toArray();
    }
}
