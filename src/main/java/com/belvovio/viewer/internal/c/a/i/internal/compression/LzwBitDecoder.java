/*
 * Reads LZW codes, most significant bit first, from byte chunks supplied by a Rect2 source.
 * readCode pulls bytes into a shift register until enough bits are held, asking the source for
 * another chunk whenever the current one runs out. It returns the code in a CacheKey, which is
 * marked disabled and given the source's label when the source signals a stop instead of giving
 * data.
 */
package com.belvovio.viewer.internal.c.a.i.internal.compression;

import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey2;
import com.belvovio.viewer.internal.core.shared.imaging.internal.resampling.Rect2;

/**
 * Reads data by bits from buffer.
 */
public class LzwBitDecoder extends LzwDecoder {

    private final Rect2 source;

    private int bitBuffer;
    /**
     * Holds 8 minus the number of unused bits left in bitBuffer, so it starts at 8 with none
     * pending.
     */
    private int bitsNeeded = 8;
    private byte[] buffer;
    private int bufferLength;
    private int bufferPos;

    public LzwBitDecoder(Rect2 bufferReader, int bufferLimit) {
        super(bufferLimit, 2);

        if (bufferReader == null) {
            throw new ArgumentNullException("bufferReader");
        }

        source = bufferReader;
    }

    @Override
    protected int adjustLimit(int limit) {
        return --limit;
    }

    @Override
    protected CacheKey readCode() {
        bitsNeeded += getCurrentBits();

        CacheKey buffer = new CacheKey();
        buffer.setEnabled(true);

        // as long as more bits are needed.
        while (bitsNeeded > 8) {
            if (bufferPos < bufferLength) {
                bitBuffer = (bitBuffer << 8) | (this.buffer[bufferPos++] & 0xFF);
                bitsNeeded -= 8;
            } else {
                CacheKey2 tup = source.readNext();
                if (tup.length != 0) {
                    buffer.setEnabled(false);
                    buffer.setLabel(tup.name);
                    break;
                } else {
                    this.buffer = tup.bytes;
                    bufferLength = tup.offset;
                    bufferPos = 0;
                }
            }
        }

        // Example: starting fresh with 9-bit codes, bitsNeeded becomes 17 and two bytes are read,
        // leaving 1. The shift of 7 then keeps the top 9 of the 16 bits, and the 7 unused bits
        // begin the next code.
        buffer.setCount((bitBuffer >> (8 - bitsNeeded)) & getMask());
        return buffer;
    }
}
