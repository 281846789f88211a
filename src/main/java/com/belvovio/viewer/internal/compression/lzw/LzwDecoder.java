/*
 * Decodes variable-width LZW codes from a stream split into length-prefixed blocks of at most 255
 * bytes. Bytes are read into a bit accumulator least significant bit first, and each code is the
 * low codeSize bits. When a block runs out, the next one is loaded. readNextCode can slide one bit
 * at a time to find a clear code.
 */
package com.belvovio.viewer.internal.compression.lzw;

import com.belvovio.viewer.internal.c.a.e.a.imaging.Options;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.shared.lib.engine.system.exceptions.ArgumentNullException2;

public class LzwDecoder extends LzwDecoder2 {

    /**
     * Index in buffer where block data begins; it is 1 by default. It is added to each block
     * length to give the end index.
     */
    private final int firstCode3;
    private final StreamSegment input;
    private byte[] buffer;
    private int bitBuffer;
    private int bitCount;
    /**
     * readPos is the next unread index in buffer. bytesLeft is the end index of the current block,
     * not a count.
     */
    private int readPos;
    private int codeMask;
    private int bytesLeft;
    /**
     * The bit state from before the last code was taken, which resetBits uses to step back.
     */
    private int lastBits;
    private int lastBitCount;

    public LzwDecoder(StreamSegment input, int codeSize) {
        this(input, codeSize, 0, 1);
    }

    /**
     * Starting readPos and bytesLeft at the same index makes the first readCode load a block.
     */
    protected LzwDecoder(StreamSegment input, int codeSize, int i , int firstCode3) {
        super(codeSize, i);

        if (input == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        this.input = input;
        this.firstCode3 = firstCode3;
        buffer = new byte[255 + this.firstCode3];
        // Example: code size 9 gives mask 0x1FF.
        codeMask = (1 << getCodeSize()) - 1;
        bytesLeft = this.firstCode3;
        readPos = this.firstCode3;
    }

    /**
     * Returns an option whose weight is the code. A failed block read is passed back with
     * enabled=false and its message. After a zero-length block the result is the end code.
     */
    @Override
    protected Options readCode() {
        Options options = new Options();
        options.enabled = true;
        int result = getEndCode();
        while (bitCount < getCodeSize()) {
            if (readPos < bytesLeft) {
                // Example: with code size 9, two bytes are loaded to get 16 bits. The code is the
                // low 9 bits, and 7 bits remain.
                bitBuffer |= ((buffer[readPos++] & 255) << bitCount);
                bitCount += 8;
            } else {
                // current block exhausted: load the next length-prefixed block
                Options option = readBlock().copy();
                if (!option.enabled) return option;
                bytesLeft = option.weight;

                // A zero-length block ends the data. The loop stops and, because bytesLeft is 0,
                // no bits are consumed.
                if (bytesLeft <= 0) break;

                bytesLeft += firstCode3;
                readPos = firstCode3;

            }
        }
        if (bytesLeft > 0) {
            result = bitBuffer & codeMask;
            // The accumulator and count are saved before consuming, so resetBits can retry from
            // one bit later.
            lastBits = bitBuffer;
            bitBuffer >>= getCodeSize();
            lastBitCount = bitCount;
            bitCount -= getCodeSize();
        }
        options.weight = result;
        return options;
    }

    /**
     * Reads codes until one equals the clear code, the data ends or a read fails. After each miss
     * it restores the prior state shifted by one bit, so the search moves forward one bit at a
     * time.
     */
    @Override
    protected Options readNextCode() {
        Options options = readCode().copy();
        while (bytesLeft != 0 && options.enabled && options.weight != getClearCode()) {
            resetBits();
            options = readCode().copy();
        }
        return options;
    }

    protected void resetBits() {
        bitBuffer = lastBits;
        bitBuffer >>= 1;
        bitCount = lastBitCount;
        bitCount--;
    }

    @Override
    protected void onCodeSizeChanged() {
        // The mask follows the new size; for example, 10 bits gives 0x3FF.
        codeMask = (1 << getCodeSize()) - 1;
    }

    /**
     * The length byte goes into buffer[0] and the data into buffer[1..length]. A short read of
     * either leaves enabled false with an end-of-stream message.
     */
    protected Options readBlock() {
        Options result = new Options();
        result.enabled = false;
        if (input.readBuffer(buffer, 0, 1) != 1) {
            result.name = "Unexpected end of stream. Cannot decompress data.";
        } else {
            int length = buffer[0] & 255;
            if (input.readBuffer(buffer, 1, length) == length) {
                result.enabled = true;
                result.weight = length;
            } else {
                result.name = "Unexpected end of stream. Cannot decompress data.";
            }
        }
        return result;
    }
}
