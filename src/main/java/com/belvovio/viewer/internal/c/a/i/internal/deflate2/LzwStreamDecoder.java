/*
 * Reads LZW codes least significant bit first from a stream split into blocks, each a length byte
 * followed by that many data bytes, where a zero length yields the end code. Before decoding,
 * readNextCode slides bit by bit until it finds a clear code, using the position that readRawCode
 * saves and restoreState brings back.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate2;

import com.belvovio.viewer.internal.bytes.Options;
import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.core.common.base.internal.Exceptions.ArgumentNullException;

/**
 * LZW decompression manager reading length-prefixed data blocks from a stream.
 */
public class LzwStreamDecoder extends LzwDecoder {
    private final SubStream stream;
    private byte[] buffer;
    /**
     * Data bytes start at this index in buffer; readBlock stores the length byte at index 0 and
     * data from index 1, which matches the public constructor's padding of 1.
     */
    private final int padding;
    private int bufferPos;
    private int bufferLimit;
    private int bitBuffer;
    private int bitsLeft;
    private int mask;
    private int savedBits;
    private int savedBitsLeft;

    /**
     * Initializes a new instance of the {@link LzwStreamDecoder}  class.
     * @param stream The stream with compressed data.
     * @param tableBitsSize The number of bits in codes. It should be between 1 and 8.
     */
    public LzwStreamDecoder(SubStream stream, int tableBitsSize) {
        this(stream, tableBitsSize, 0, 1);
    }

    /**
     * Initializes a new instance of the {@link LzwStreamDecoder}  class.
     * @param stream The stream with compressed data.
     * @param tableBitsSize The number of bits in codes. It should be between 1 and 8.
     * @param padding the additional buffer size.
     */
    protected LzwStreamDecoder(SubStream stream, int tableBitsSize, int maxDictionarySize, int padding) {
        super(tableBitsSize, maxDictionarySize);
        if (stream == null) {
            throw new ArgumentNullException("streamContainer");
        }
        this.stream = stream;
        this.padding = padding;

        buffer = new byte[MAX_BLOCK_SIZE + this.padding];
        mask = (1 << getCurrentCodeBits()) - 1;

        // Position equal to limit makes the first read load a block.
        bufferLimit = this.padding;
        bufferPos = this.padding;
    }

    protected byte[] getBuffer() {
        return buffer;
    }

    protected void setBuffer(byte[] value) {
        buffer = value;
    }

    protected SubStream getStream() {
        return stream;
    }


    @Override
    protected Options readRawCode() {
        Options rv = new Options();
        rv.flag = true;

        int ret = getEndCode();
        while (bitsLeft < getCurrentCodeBits()) {
            if (bufferPos < bufferLimit) {
                // New bytes go above the bits still held, so each code is taken from the low end.
                bitBuffer |= ((buffer[bufferPos++] & 0xff) << bitsLeft);
                bitsLeft += 8;
            } else {
                final Options rCount = readBlock();
                if (!rCount.flag) {
                    return rCount;
                }
                bufferLimit = rCount.level;
                // A zero-length block leaves bufferLimit at 0, so the default end code is
                // returned.
                if (bufferLimit <= 0) {
                    break;
                }

                bufferLimit += padding;
                bufferPos = padding;
            }
        }

        if (bufferLimit > 0) {
            ret = bitBuffer & mask;
            // Saves the state from before this code so readNextCode can rewind.
            savedBits = bitBuffer;
            bitBuffer >>= getCurrentCodeBits();
            savedBitsLeft = bitsLeft;
            bitsLeft -= getCurrentCodeBits();
        }

        rv.level = ret;
        return rv;
    }

    @Override
    protected Options readNextCode() {
        Options res = readRawCode();
        // Example: with 8-bit symbols the clear code is 256 in 9 bits; if those bits hold
        // something else, the state rewinds and moves one bit on, so the next try starts at bit
        // offset 1. It stops at a zero-length block or a failed read.
        while (bufferLimit != 0 && res.flag && res.level != getClearCode()) {
            restoreState();
            res = readRawCode();
        }
        return res;
    }

    protected void restoreState() {
        bitBuffer = savedBits;
        bitBuffer >>= 1;
        bitsLeft = savedBitsLeft;
        bitsLeft -= 1;
    }

    @Override
    protected void onCodeBitsChanged() {
        mask = (1 << getCurrentCodeBits()) - 1;
    }

    protected Options readBlock() {
        Options rv = new Options();
        rv.flag = false;

        // Either short read gives a failed result whose label readRawCode hands back unchanged.
        if (stream.readSegment(buffer, 0, 1) != 1) {
            rv.label = "Unexpected end of stream. Cannot decompress data.";
        } else {
            final int size = buffer[0] & 0xff;
            if (stream.readSegment(buffer, 1, size) == size) {
                rv.flag = true;
                rv.level = size;
            } else {
                rv.label = "Unexpected end of stream. Cannot decompress data.";
            }
        }
        return rv;
    }
}
