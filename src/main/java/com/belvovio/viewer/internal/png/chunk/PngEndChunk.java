/*
 * Builds a body of only the 4-byte type code, so PngChunk2.writeTo writes it with a length of
 * zero.
 */
package com.belvovio.viewer.internal.png.chunk;

import com.belvovio.viewer.internal.drawing.LayoutContext;

public class PngEndChunk extends PngChunk2 {
    @Override
    protected byte[] buildChunkData() {
        byte[] data = new byte[4];
        LayoutContext.writeUInt32(1229278788L, data, 0);
        return data;
    }
}
