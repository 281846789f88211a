/*
 * Decodes pixel data in one of two ways. Without lzwEnabled, the wrapped LzwDecoderClass decodes
 * straight into the buffer. With it, data is decoded one block at a time in the order
 * LzwCodeReader yields block indices, and each block is written to its slot in the buffer. Every
 * block is first decoded into a scratch array of blockSize bytes, created once per decodeLzw call
 * and reused. Any decode whose CacheKey is not enabled stops the work and is returned as is.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.interlacing;

import com.belvovio.viewer.internal.c.a.i.internal.array.ByteArray;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.decoders.LzwDecoderClass;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey;

public class LzwDecoder {
    private final LzwDecoderClass decoder;
    /**
     * Bytes per block. codeSize becomes the reader's limit on block indices.
     */
    private final int blockSize;
    private final int codeSize;
    private final boolean lzwEnabled;

    public LzwDecoder(LzwDecoderClass decoder, final int blockSize, final int codeSize, final boolean lzwEnabled) {
        this.decoder = decoder;
        this.blockSize = blockSize;
        this.codeSize = codeSize;
        this.lzwEnabled = lzwEnabled;
    }


    public final CacheKey decode(ByteBuffer2 buffer, final int length) {
        // Without lzwEnabled, the wrapped decoder fills the buffer itself, in stream order.
        return lzwEnabled ? decodeLzw(buffer, length) : this.decoder.decode(buffer, length);
    }

    private CacheKey decodeLzw(ByteBuffer2 buffer, final int length) {
        LzwCodeReader reader = new LzwCodeReader(this.codeSize);
        byte[] raw = new byte[this.blockSize];

        // Only blocks that fit into the buffer count towards the expected number of blocks.
        for (int i = length / this.blockSize; i > 0; ) {
            int index = reader.nextCode();
            // Index 8 with blockSize 100 needs bytes 800-899, so the buffer length must be at
            // least 900.
            boolean inRange = (index * this.blockSize + this.blockSize) <= buffer.getLength();
            final CacheKey result = inRange ? decodeBlock(index, raw, buffer) : decodeRaw(raw);
            if (!result.isEnabled())
                return result;
            if (inRange)
                i--;
        }
        // On success, the requested length is reported rather than a count of bytes written.
        CacheKey result = new CacheKey();
        result.setEnabled(true);
        result.setCount(length);
        return result;
    }

    private CacheKey decodeBlock(final int index, final byte[] raw, ByteBuffer2 buffer) {
        CacheKey result = decodeRaw(raw);
        // Bytes are copied only when the decode succeeded.
        for (int i = 0; result.isEnabled() && i < this.blockSize; i++)
            buffer.setElement(index * this.blockSize + i, raw[i]);
        return result;
    }

    private CacheKey decodeRaw(final byte[] raw) {
        return this.decoder.decode(new ByteArray(raw), raw.length);
    }
}
