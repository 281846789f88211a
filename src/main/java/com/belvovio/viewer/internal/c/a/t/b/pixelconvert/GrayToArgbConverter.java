/*
 * Expands one-byte gray pixels into four-byte pixels: the gray value is repeated three times and
 * followed by 0xFF.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class GrayToArgbConverter extends ColorConverter2 {
    @Override
    protected void convertBlock(byte[] source, int sourceOffset, int sourceBitOffset, int width, int height,
            byte[] destination, int destinationOffset, int destinationLineSize) {
        for (int i = 0; i < height; i++) {
            // Row i starts sourceLineSize*i bytes into the source; width bytes are read from
            // there, one gray sample per pixel.
            int srcOffset = sourceOffset + (this.sourceLineSize * i);
            int dstOffset = destinationOffset + (i * destinationLineSize);
            for (int j = 0; j < width; j++) {
                byte c = source[srcOffset + j];
                destination[(dstOffset++)] = ((byte) c);
                destination[(dstOffset++)] = ((byte) c);
                destination[(dstOffset++)] = ((byte) c);
                destination[(dstOffset++)] = -1;
            }
        }
    }
}
