/*
 * Pulls pixel bytes from an LzwDecoder into a ByteBuffer2, either in a single call or, for
 * interlaced images, one row of blockSize bytes at a time. In the interlaced path an
 * InterlacedRowCursor sized by rowCount gives the target row for each read. Each row is decoded
 * into one reused scratch array and then copied to offset rowIndex * blockSize. Any decoder result
 * whose getEnabled() is false stops the work and is returned to the caller.
 */
package com.belvovio.viewer.internal.gif.datablock;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorAttributes;
import com.belvovio.viewer.internal.codec.deflate.LzwDecoder;
import com.belvovio.viewer.internal.flatarray.ByteArray;

public class PixelDataEncoder {

    private final LzwDecoder source;
    private final int blockSize;
    private final int rowCount;
    private final boolean interlaced;

    public PixelDataEncoder(
            LzwDecoder source,
            int blockSize,
            int rowCount,
            boolean interlaced) {
        this.source = source;
        this.blockSize = blockSize;
        this.rowCount = rowCount;
        this.interlaced = interlaced;
    }

    public final ColorAttributes encode(ByteBuffer2 buffer, int count) {
        return this.interlaced
                ? this.encodeInterlaced(buffer, count)
                : this.source.decode(buffer, count);
    }

    private ColorAttributes encodeInterlaced(ByteBuffer2 buffer, int count) {
        InterlacedRowCursor t = new InterlacedRowCursor(this.rowCount);
        byte[] result = new byte[this.blockSize];
        // Number of whole rows to store: count 40 with blockSize 4 gives 10, and a remainder
        // smaller than blockSize is dropped.
        int itemsToEncode = count / this.blockSize;
        while (itemsToEncode > 0) {
            int rowIndex = t.nextRow();
            // rows outside the buffer are still consumed from the source but not stored
            boolean continuousRead = (rowIndex * this.blockSize) + this.blockSize <= buffer.size();
            ColorAttributes chunkBits = continuousRead
                    ? this.encodeBlock(rowIndex, result, buffer)
                    : this.encodeChunk(result);
            chunkBits = chunkBits.copy();
            // A disabled result ends the loop at once, so later rows are never requested from the
            // cursor or the decoder.
            if (!chunkBits.getEnabled()) {
                return chunkBits;
            }

            // Only rows that were stored count toward the total, so each discarded row makes the
            // loop ask the cursor for one more.
            if (continuousRead) {
                --itemsToEncode;
            }
        }

        // On success the reported code is the requested count as passed in, remainder included.
        ColorAttributes c = new ColorAttributes();
        c.setEnabled(true);
        c.setCode(count);
        return c;
    }

    private ColorAttributes encodeBlock(int rowIndex, byte[] result, ByteBuffer2 buffer) {
        ColorAttributes bits = this.encodeChunk(result);
        if (bits.getEnabled()) {
            for (int i = 0; i < this.blockSize; i++) {
                buffer.set(rowIndex * this.blockSize + i, result[i]);
            }
        }

        return bits;
    }

    private ColorAttributes encodeChunk(byte[] result) {
        ColorAttributes bits2 = this.source.decode(new ByteArray(result), result.length);
        return bits2;
    }
}
