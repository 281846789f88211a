/*
 * Reads Huffman symbols and raw bit fields from a JpegReader for the decoders built on this class.
 * decodeSymbol keeps the BitBuffer filled through fillBits and tries a lookahead table first. If
 * that fails, decodeValue walks the code one bit at a time. extend turns raw bits into signed
 * values. The buffer is passed in a one-element array so that helpers advance the caller's buffer
 * in place.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.n.internal.jpeg.DecoderState;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.HuffmanTables;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.JpegReader;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.JpegConstants2;

public abstract class HuffmanCoderBase {
    /**
     * For n bits, a raw value below 2^(n-1) stands for a negative number and is offset by 1 - 2^n.
     * Both tables have 16 entries, so n stays below 16.
     */
    private static final int[] negativeOffsets = new int[]{0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023, -2047, -4095, -8191, -16383, -32767};
    private static final int[] thresholds = new int[]{0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384};
    protected final JpegReader input;
    protected final int[] dcPredictors;
    protected DecoderState frame;

    protected HuffmanCoderBase(DecoderState frame) {
        this.frame = frame;
        this.input = frame.getReader();
        this.dcPredictors = new int[JpegConstants2.maxLevel];
    }

    public DecoderState getFrame() {
        return this.frame;
    }

    public boolean decodeSymbol(HuffmanTable table, int[] value, BitBuffer[] bitState) {
        int offset = 0;
        boolean slowDecode = false;
        // If there are too few bits for a lookahead, the buffer is refilled. If a marker stopped
        // the refill, decoding proceeds bit by bit starting from a single bit.
        if (bitState[0].bitCount < JpegConstants2.mcuSize) {
            if (!this.fillBits(bitState, 0)) {
                value[0] = -1;
                return false;
            }

            if (bitState[0].bitCount < JpegConstants2.mcuSize) {
                slowDecode = true;
                offset = 1;
            }
        }

        if (!slowDecode) {
            // lookahead table lookup
            int fastIndex = peekBits(JpegConstants2.mcuSize, bitState[0].copy());
            int fastLength;
            // A nonzero length means the whole code fits in the peeked bits. Only that many bits
            // are consumed, and the stored symbol is returned. Otherwise the slow path starts one
            // bit past the lookahead width.
            if ((fastLength = table.getFastLengths()[fastIndex]) != 0) {
                int[] param = new int[]{bitState[0].bitCount};
                skipBits(fastLength, param);
                bitState[0].bitCount = param[0];
                value[0] = table.getFastValues()[fastIndex];
                return true;
            }

            offset = JpegConstants2.mcuSize + 1;
        }

        value[0] = this.decodeValue(bitState, table, offset);
        return value[0] >= 0;
    }

    protected int decodeValue(BitBuffer[] bitState, HuffmanTable table, int offset) {
        int key = offset;
        if (!this.ensureBits(offset, bitState)) {
            return -1;
        } else {
            int value;
            // key is the code length so far. A code of that length is complete once its value is
            // no greater than maxCodes[key]. Until then, each extra bit is shifted in from the
            // right.
            for (value = readBits(offset, bitState); value > table.getMaxCodes()[key]; value |= readBits(1, bitState)) {
                value <<= 1;
                ++key;
                if (!this.ensureBits(1, bitState)) {
                    return -1;
                }
            }

            // Lengths past 16 yield symbol 0. Otherwise valueOffsets maps the code to its place in
            // symbolValues.
            return key > 16 ? 0 : table.getSymbolValues()[value + table.getValueOffsets()[key]] & 255;
        }
    }

    public abstract boolean decodeBlocks(HuffmanTables data);

    public abstract void initDecoder();

    // Fills the bit buffer from the input, removing 0xFF00 byte stuffing and stopping at a marker.
    protected boolean fillBits(BitBuffer[] bitState, int bitsToHave) {
        boolean unexpectedMarkerFound = this.input.getPushedBack() != 0;
        if (!unexpectedMarkerFound) {
            // Refilling stops below 25 bits, which caps bitCount at 32, so every unread bit still
            // fits in the int.
            while (bitState[0].bitCount < 25) {
                int[] m = new int[]{0};
                this.input.readUint8(m);
                int marker = m[0];
                if (m[0] == 255) {
                    // Fill bytes of 0xFF are skipped, and 0xFF followed by 0x00 stands for a data
                    // byte 0xFF. Any other byte is a marker: it is stored with setPushedBack,
                    // which halts refilling on this call and on later ones.
                    do {
                        m[0] = marker;
                        this.input.readUint8(m);
                        marker = m[0];
                    } while (m[0] == 255);

                    if (m[0] != 0) {
                        this.input.setPushedBack(marker);
                        unexpectedMarkerFound = true;
                        break;
                    }

                    marker = 255;
                }

                bitState[0].bits = bitState[0].bits << 8 | marker;
                bitState[0].bitCount += 8;
            }
        }

        // Past a marker, the missing bits are supplied as zeros by shifting the buffer left up to
        // 25 bits.
        if (unexpectedMarkerFound && bitsToHave > bitState[0].bitCount) {
            bitState[0].bits <<= 25 - bitState[0].bitCount;
            bitState[0].bitCount = 25;
        }

        return true;
    }

    /**
     * Example: with n=3, raw 2 is below 4 and becomes 2 - 7 = -5, while raw 5 stays 5.
     */
    protected static int extend(int value, int tempBits) {
        value = value < thresholds[tempBits] ? value + negativeOffsets[tempBits] : value;
        return value;
    }

    protected boolean ensureBits(int requiredBits, BitBuffer[] bitState) {
        return bitState[0].bitCount >= requiredBits || this.fillBits(bitState, requiredBits);
    }

    /**
     * Takes bits from the top of the unread part. Example: with bits=0b1011 and bitCount=4,
     * reading 2 bits gives 0b10 and leaves bitCount at 2.
     */
    protected static int readBits(int requiredBits, BitBuffer[] bitState) {
        bitState[0].bitCount -= requiredBits;
        return bitState[0].bits >> bitState[0].bitCount & (1 << requiredBits) - 1;
    }

    protected static int peekBits(int requiredBits, BitBuffer bitState) {
        return bitState.bits >> bitState.bitCount - requiredBits & (1 << requiredBits) - 1;
    }

    protected static void skipBits(int requiredBits, int[] bitCount) {
        bitCount[0] -= requiredBits;
    }
}
