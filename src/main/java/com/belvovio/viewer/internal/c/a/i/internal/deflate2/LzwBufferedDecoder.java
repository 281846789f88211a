/*
 * Reads LZW codes most significant bit first for LzwDecoder's decode loop, fetching the next input
 * buffer from the BufferReader whenever the current one is used up and keeping leftover bits
 * across calls.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate2;

import com.belvovio.viewer.internal.bytes.Options;
import com.belvovio.viewer.internal.bytes.Segment;
import com.belvovio.viewer.internal.core.common.base.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.base.internal.buffers.BufferReader;

public class LzwBufferedDecoder extends LzwDecoder {
    private final BufferReader bufferReader;
    private byte[] buffer;
    private int bufferLength;
    private int bufferPos;
    private int bitBuffer;
    /**
     * Stores 8 minus the count of unread low bits in bitBuffer, so 8 means no bits are held.
     */
    private int bitsLeft = 8;
    private int mask;

    /**
     * Initializes a new instance of the {@link LzwBufferedDecoder}  class.
     * @param bufferReader The lzw buffer reader.
     * @param codeSize The size of the code.
     */
    public LzwBufferedDecoder(BufferReader bufferReader, int codeSize) {
        super(codeSize, 2);
        if (bufferReader == null) {
            throw new ArgumentNullException("bufferReader");
        }
        this.bufferReader = bufferReader;
        mask = (1 << getCurrentCodeBits()) - 1;
    }

    @Override
    protected int adjustCodeLimit(int limit) {
        // Widens codes one entry early: at 9 bits with 8-bit symbols the limit is 512 - 258 - 1 =
        // 253 entries.
        return limit - 1;
    }

    @Override
    protected Options readRawCode() {
        bitsLeft += getCurrentCodeBits();

        Options rv = new Options();
        rv.flag = true;
        while (bitsLeft > 8) {
            if (bufferPos < bufferLength) {
                bitBuffer = bitBuffer << 8 | (buffer[bufferPos++] & 0xff);
                bitsLeft -= 8;
            } else {
                final Segment rSegment = bufferReader.nextBuffer().getResult();
                // A nonzero length ends reading with a failed result labelled by the segment's
                // name.
                if (rSegment.length != 0) {
                    rv.flag = false;
                    rv.label = rSegment.name;
                    break;
                }

                buffer = rSegment.data;
                bufferLength = rSegment.offset;
                bufferPos = 0;
            }
        }

        // Example: a 9-bit code from an empty state takes bitsLeft to 17, two bytes drop it to 1,
        // and the top 9 of those 16 bits are taken.
        rv.level = (bitBuffer >> (8 - bitsLeft)) & mask;
        return rv;
    }

    @Override
    protected void onCodeBitsChanged() {
        mask = (1 << getCurrentCodeBits()) - 1;
    }
}
