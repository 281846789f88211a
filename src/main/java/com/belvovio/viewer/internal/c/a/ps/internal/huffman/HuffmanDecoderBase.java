/*
 * Huffman-decodes a JPEG entropy-coded segment for subclasses. Bytes are pulled from the
 * EntropyStream into the BitBuffer by fillBits, which removes 0xFF00 stuffing and stops at
 * markers; readBits and peekBits take bits from the top of the unread part, and decodeValue turns
 * them into a symbol using a table's lookahead arrays, falling back to canonical decoding in
 * decodeHuffman. The bits field, endOfData flag, lastDc predictors and restartCountdown are state
 * that subclasses update per MCU, and resetScan restores them at a restart marker.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.huffman;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.CoefficientBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.DecoderContext;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.EntropyStream;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.ps.internal.jpegtables.JpegConstants;

public abstract class HuffmanDecoderBase {
    protected static final int bitWidth = 32;
    /**
     * Refills stop once at least 25 bits are buffered; starting below 25 and adding 8 per byte
     * keeps the count at or under 32, so no unread bit is shifted out of the int.
     */
    protected static final int minBitsNeeded = 25;
    private static final int[] negMasks = new int[]{
            0x00000000,
            0xffffffff,
            0xfffffffd,
            0xfffffff9,
            0xfffffff1,
            0xffffffe1,
            0xffffffc1,
            0xffffff81,
            0xffffff01,
            0xfffffe01,
            0xfffffc01,
            0xfffff801,
            0xfffff001,
            0xffffe001,
            0xffffc001,
            0xffff8001
    };
    private static final int[] powers = new int[]{
            0x00000000,
            0x00000001,
            0x00000002,
            0x00000004,
            0x00000008,
            0x00000010,
            0x00000020,
            0x00000040,
            0x00000080,
            0x00000100,
            0x00000200,
            0x00000400,
            0x00000800,
            0x00001000,
            0x00002000,
            0x00004000
    };
    protected final EntropyStream stream;
    protected DecoderContext scan;
    protected BitBuffer bits = new BitBuffer();
    protected boolean endOfData = false;
    /**
     * DC predictor per frame component, indexed by the frame component index.
     */
    protected int[] lastDc;
    protected int restartCountdown;
    protected HuffmanDecoderBase(DecoderContext scanDecoder) {
        scan = scanDecoder;
        stream = scanDecoder.entropyStream();
        lastDc = new int[JpegConstants.MAX_COMPONENTS];
    }

    public DecoderContext getScan() {
        return scan;
    }

    public boolean decodeValue(HuffmanTable table, final int[] v, final BitBuffer[] state) {
        int bitcount = 0;
        boolean fail = false;
        // Lookahead needs LOOKAHEAD_BITS buffered bits; if a refill cannot supply them, decoding
        // goes bit by bit from length 1.
        if (state[0].bitCount < JpegConstants.LOOKAHEAD_BITS) {
            if (!fillBits(state, 0)) {
                v[0] = -1;
                return false;
            }
            if (state[0].bitCount < JpegConstants.LOOKAHEAD_BITS) {
                fail = true;
                bitcount = 1;
            }
        }
        if (!fail) {
            // Peeking works on a copy so the buffered state is untouched until the code length is
            // known.
            int lookup = peekBits(JpegConstants.LOOKAHEAD_BITS, state[0].copy());
            int look = table.lookahead()[lookup];
            // A nonzero lookahead entry is the length of a code that fits in the peeked bits, so
            // only that many bits are consumed; zero means the code is longer and decoding resumes
            // at LOOKAHEAD_BITS + 1 bits.
            if (look != 0) {
                int[] bc = new int[]{state[0].bitCount};
                consumeBits(look, bc);
                state[0].bitCount = bc[0];
                v[0] = table.lookaheadSymbols()[lookup];
                return true;
            }
            bitcount = JpegConstants.LOOKAHEAD_BITS + 1;
        }
        v[0] = decodeHuffman(state, table, bitcount);
        if (v[0] < 0) {
            return false;
        }
        return true;
    }

    protected int decodeHuffman(BitBuffer[] state, HuffmanTable table, int bitCount) {
        int index = bitCount;
        if (!hasBits(index, state)) {
            return -1;
        }
        int code = readBits(index, state);
        // A code of length index is complete once it does not exceed maxCode[index]; otherwise one
        // more bit is appended and the length grows.
        while (code > table.maxCode()[index]) {
            code <<= 1;
            if (!hasBits(1, state)) {
                return -1;
            }
            code |= readBits(1, state);
            index += 1;
        }
        // A code longer than 16 bits yields symbol 0.
        if (index > 16) {
            return 0;
        }
        // valueOffsets maps a code of this length to its position in the symbol list.
        return table.symbols()[code + table.valueOffsets()[index]] & 0xff;
    }

    public abstract boolean decode(CoefficientBuffer coefficients);

    public abstract void init();

    protected static int notImplemented(HuffmanTable table) {
        throw new NotImplementedException();
    }

    protected boolean fillBits(BitBuffer[] coeffState, int bitCount) {
        boolean markerHit = false;
        // A nonzero pending count is treated as an already reached marker, so no bytes are read.
        if (stream.pending() == 0) {
            while (coeffState[0].bitCount < minBitsNeeded) {
                int upcomingByte = 0;
                int[] upcoming = new int[]{0};
                stream.readByte(upcoming);
                upcomingByte = upcoming[0];
                // 0xFF followed by 0x00 is a stuffed 0xFF; any other byte after 0xFF starts a marker
                if (upcomingByte == 0xff) {
                    do {
                        upcoming[0] = upcomingByte;
                        stream.readByte(upcoming);
                        upcomingByte = upcoming[0];
                    } while (upcomingByte == 0xff);
                    if (upcomingByte != 0) {
                        stream.pushBack(upcomingByte);
                        markerHit = true;
                        break;
                    } else {
                        upcomingByte = 0xff;
                    }
                }
                coeffState[0].value = (coeffState[0].value << 8) | upcomingByte;
                coeffState[0].bitCount += 8;
            }
        }
        else {
            markerHit = true;
        }
        // Past a marker, a request for more bits than remain is met by shifting in zero bits up to
        // 25 and setting endOfData, which lets the last codes still be read.
        if (markerHit && bitCount > coeffState[0].bitCount) {
            if (!endOfData) {
                endOfData = true;
            }
            coeffState[0].value = coeffState[0].value << (minBitsNeeded - coeffState[0].bitCount);
            coeffState[0].bitCount = minBitsNeeded;
        }
        return true;
    }

    // Turns a raw len-bit value into its signed coefficient value
    protected static int extend(int code, int len) {
        // A len-bit value below 2^(len-1) is negative: for len 3, code 2 is under powers[3] = 4,
        // so the result is 2 + negMasks[3] = 2 - 7 = -5, while code 6 stays 6.
        if (code < powers[len]) {
            return code + negMasks[len];
        } else {
            return code;
        }
    }

    protected boolean hasBits(int bitCount, BitBuffer[] coeffState) {
        return coeffState[0].bitCount >= bitCount || fillBits(coeffState, bitCount);
    }

    protected static int readBits(int bitCount, BitBuffer[] coeffState) {
        // Takes the highest bitCount of the unread bits and the mask drops older bits above them,
        // e.g. 5 unread bits 10110 and a request of 2 return 2 and leave 3 unread.
        coeffState[0].bitCount -= bitCount;
        return (coeffState[0].value >> coeffState[0].bitCount) &
                ((1 << bitCount) - 1);
    }

    protected static int peekBits(int bitCount, BitBuffer cachedValue) {
        return (cachedValue.value >> (cachedValue.bitCount - bitCount)) &
                ((1 << bitCount) - 1);
    }

    protected static void consumeBits(int bitCount, int[] bc) {
        bc[0] -= bitCount;
    }

    protected void flushBits() {
        stream.skip(bits.bitCount / 8);
        bits.bitCount = 0;
    }

    protected void resetScan() {
        flushBits();
        // A restart must find the stream positioned at a marker; otherwise decoding stops with an
        // exception.
        if (!stream.atMarker()) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Invalid jpeg marker");
        }
        for (int dcIndex = 0; dcIndex < lastDc.length; dcIndex++) {
            lastDc[dcIndex] = 0;
        }
        restartCountdown = scan.restartInterval();
        if (stream.pending() == 0) {
            endOfData = false;
        }
    }
}
