/*
 * Reads LZW codes MSB-first from byte blocks pulled from a SourceProvider and feeds them to the
 * decoding logic of AbstractLzwDecoder. codeMask follows the current width through
 * onCodeSizeChanged.
 */
package com.belvovio.viewer.internal.c.a.cd.g.lzw;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.SourceProvider;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.core.imaging.codecs.common.results.BufferBlock;
import com.belvovio.viewer.internal.core.imaging.codecs.common.results.ReadResult;

public class LzwBitDecoder extends AbstractLzwDecoder {

    private final SourceProvider bufferReader;
    private byte[] buffer;
    private int bufferLength;
    /**
     * bitCount is the number of bits of the last loaded byte already used; 8 means none are
     * unread.
     */
    private int bitBuffer;
    private int bitCount;
    private int bufferPos;
    private int codeMask;

    public LzwBitDecoder(SourceProvider bufferReader, int codeSize) {
        super(codeSize, 2);
        bitCount = 8;
        if (bufferReader == null) {
            throw new ArgumentNullException2("bufferReader");
        }
        this.bufferReader = bufferReader;
        codeMask = (1 << getCurrentBits()) - 1;
    }

    @Override
    protected int limitCode(int code) {
        return code - 1;
    }

    @Override
    protected ReadResult readCode() {
        // Example with 9-bit codes from a fresh state: bitCount 17 loads two bytes to reach 1, and
        // the code is the top 9 of those 16 bits.
        bitCount += getCurrentBits();
        ReadResult result = new ReadResult();
        result.ok = true;
        while (bitCount > 8) {
            if (bufferPos < bufferLength) {
                bitBuffer = bitBuffer << 8 | 255 & buffer[bufferPos++];
                bitCount -= 8;
                continue;
            }
            // When a block is used up, a new one is fetched. A nonzero status ends the read with
            // ok false and the block's message, and the value is built from whatever bits are
            // present.
            BufferBlock block = bufferReader.getSampleModel().readBlock();
            if (block.status != 0) {
                result.ok = false;
                result.error = block.message;
                break;
            }
            buffer = block.data;
            bufferLength = block.length;
            bufferPos = 0;
        }
        // The mask drops every bit above the code, so bits shifted out of the top of bitBuffer do
        // not matter.
        result.value = (bitBuffer >> 8 - bitCount) & codeMask;
        return result;
    }

    @Override
    protected void onCodeSizeChanged() {
        codeMask = (1 << getCurrentBits()) - 1;
    }
}
