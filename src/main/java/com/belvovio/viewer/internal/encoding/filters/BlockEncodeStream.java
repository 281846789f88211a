/*
 * Encodes each written byte range with a newly configured CrossPaintContext, passing it the block
 * size, quality and mode fixed at construction, with the wrapped stream as the output.
 */
package com.belvovio.viewer.internal.encoding.filters;

import com.belvovio.viewer.internal.core.common.system.components.dithering.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class BlockEncodeStream extends EncodeFilterStream {
    private final int blockSize;
    private final float quality;
    private final int mode;

    public BlockEncodeStream(AsyncStream baseStream, int blockSize, float quality, int mode) {
        super(baseStream);
        this.blockSize = blockSize;
        this.quality = quality;
        this.mode = mode;
    }


    @Override
    public void write(byte[] buffer, int offset, int count) {
        // A fresh context for each call means no encoder state is kept between writes.
        CrossPaintContext context = new CrossPaintContext();
        context.setMode(1);
        context.setPrimaryOption(false);
        context.setSecondaryOption(false);
        // Only the count bytes starting at offset are copied out of the caller's buffer.
        byte[] data = java.util.Arrays.copyOfRange(buffer, offset, offset + count);
        context.encode(data, this.blockSize, this.quality, this.mode, this.baseStream);
    }
}
