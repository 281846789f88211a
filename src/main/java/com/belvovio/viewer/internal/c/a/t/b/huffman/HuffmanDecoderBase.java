package com.belvovio.viewer.internal.c.a.t.b.huffman;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.jpeg10.DecoderContext;
import com.belvovio.viewer.internal.jpeg10.HuffmanTable;
import com.belvovio.viewer.internal.jpeg10.SegmentReader;

/**
 * The huffman decoder base class.
 */
public abstract class HuffmanDecoderBase {
    /**
     * For n bits, values below 2^(n-1) stand for negatives; adding -(2^n - 1) restores them, so
     * with 3 bits the value 2 becomes -5.
     */
    private final static int[] negativeExtendOffsets = new int[]{
            0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023, -2047, -4095, -8191, -16383, -32767
    };

    private final static int[] extendThresholds = new int[]{
            0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384
    };

    protected final SegmentReader stream;

    protected int[] dcPredictors;
    protected DecoderContext state;

    /**
     * The ctor.
     *
     * @param state State to decode.
     */
    protected HuffmanDecoderBase(DecoderContext state) {
        this.state = state;
        this.stream = state.getReader();
        // One predictor slot per component index, the same size as the encoder's table.
        dcPredictors = new int[10];
    }

    /**
     * Gets the decoder state.
     *
     * @return Decoder state.
     */
    public final DecoderContext getState() {
        return state;
    }

    /**
     * Decodes one huffman symbol, trying the 8-bit lookahead table first.
     *
     * @param table     The huffman table.
     * @param result    Receives the decoded symbol, or -1 on failure.
     * @param bitBuffer The bit buffer.
     * @return true if a symbol was decoded.
     */
    public final boolean decodeHuffman(HuffmanTable table, int[] result, BitState[] bitBuffer) {
        int codeBits = 0;
        boolean slowPath = false;
        // Refills when fewer than 8 bits are buffered. If a marker leaves fewer than 8, decoding
        // falls back to the bit-by-bit search starting at 1 bit.
        if (bitBuffer[0].bitCount < 8) {
            if (!fillBuffer(bitBuffer, 0)) {
                result[0] = -1;
                return false;
            }
            if (bitBuffer[0].bitCount < 8) {
                codeBits = 1;
                slowPath = true;
            }
        }
        if (!slowPath) {
            int shift = bitBuffer[0].bitCount - 8;
            // Peeks at the top 8 buffered bits without using them up. A lookup length of 0 means
            // the code is longer than 8 bits, so the search resumes at 9.
            int look = bitBuffer[0].bitBuffer >> shift & 0xFF;
            int lookBits;
            if ((lookBits = table.getLookupBits()[look]) != 0) {
                // Only the real code length is consumed, not all 8 peeked bits.
                bitBuffer[0].bitCount = bitBuffer[0].bitCount - lookBits;
                result[0] = table.getLookupValues()[look];
                return true;
            }
            codeBits = 9;
        }
        result[0] = decodeSymbol(bitBuffer, table, codeBits);
        if (result[0] < 0) {
            return false;
        }
        return true;
    }

    public abstract int decodeBlocks(short[][] blocks);

    /**
     * Loads the tables.
     */
    public abstract void loadTables();

    /**
     * Extends the value if it is less than threshold value.
     *
     * @param value The current value.
     * @param bits  The bit counter.
     * @return Extended value.
     */
    protected static int extend(int value, int bits) {
        // Example: extend(2, 3) is 2 - 7 = -5, while extend(5, 3) stays 5.
        return ((value < extendThresholds[bits]) ? value + negativeExtendOffsets[bits] : value);
    }

    /**
     * Receives the bits from bit buffer.
     *
     * @param count     Bits count.
     * @param bitBuffer The bit buffer.
     * @return Received bits.
     */
    protected static int receiveBits(int count, BitState[] bitBuffer) {
        // Takes count bits from just below the bits still held. The caller must ensure bitCount >=
        // count; count 3 gives the mask 0b111.
        bitBuffer[0].bitCount -= count;
        return (bitBuffer[0].bitBuffer >> (bitBuffer[0].bitCount)) & ((1 << count) - 1);
    }

    protected final boolean ensureBits(int count, BitState[] bitBuffer) {
        return bitBuffer[0].bitCount >= count || fillBuffer(bitBuffer, count);
    }

    private int decodeSymbol(BitState[] bitBuffer, HuffmanTable table, int codeBits) {
        if (!ensureBits(codeBits, bitBuffer)) {
            return -1;
        }

        // The code grows one bit at a time until it is no greater than maxCodes for its length;
        // minCodes then gives the offset into values.
        int det = receiveBits(codeBits, bitBuffer);
        while (det > table.getMaxCodes()[codeBits]) {
            det <<= 1;
            codeBits++;
            if (!ensureBits(1, bitBuffer)) {
                return -1;
            }
            det |= receiveBits(1, bitBuffer);
        }

        // A code longer than 16 bits yields symbol 0, not -1.
        if (codeBits > 16) {
            return 0;
        }
        return table.getValues()[det + table.getMinCodes()[codeBits]] & 0xFF;
    }

    /**
     * Reads bytes into the bit buffer until a marker is met; after a marker, pads with zero bits when needed.
     */
    protected final boolean fillBuffer(BitState[] bitBuffer, int wantBits) {
        boolean eobrun = stream.getPendingByte() != 0;
        // Nothing is read while a marker is pending. Filling stops at 25 or more bits, and adding
        // 8 to at most 24 fits within a 32-bit int.
        if (!eobrun) {
            while (bitBuffer[0].bitCount < 25) {
                int token = 0;
                int[] buf = new int[]{0};
                stream.readUnsignedByte(buf);
                token = buf[0];
                if (token == 0xFF) {
                    // Repeated 0xFF bytes are skipped. 0xFF followed by 0x00 is a data byte 0xFF;
                    // any other byte is a marker, kept as pending, and reading stops.
                    do {
                        buf[0] = token;
                        stream.readUnsignedByte(buf);
                        token = buf[0];
                    } while (token == 0xFF);

                    if (token == 0) {
                        token = 0xFF;
                    } else {
                        stream.setPendingByte(token);
                        eobrun = true;
                        break;
                    }
                }

                bitBuffer[0].bitBuffer = (bitBuffer[0].bitBuffer << 8) | token;
                bitBuffer[0].bitCount += 8;
            }
        }

        // After a marker, zero bits are shifted in until 25 bits are held, so decoding can finish
        // the remaining codes. The method always returns true.
        if (eobrun && wantBits > bitBuffer[0].bitCount) {
            bitBuffer[0].bitBuffer <<= 25 - bitBuffer[0].bitCount;
            bitBuffer[0].bitCount = 25;
        }
        return true;
    }

    /**
     * The BitState struct.
     */
    public static class BitState extends Container2 {
        /**
         * Bit buffer.
         */
        public int bitBuffer;

        /**
         * Number of bits.
         */
        public int bitCount;

        /**
         * Copies current state to other state.
         *
         * @param value Instance of state for copy. If null, new object is created.
         */
        public void copyTo(BitState value) {
            BitState dest = (value == null) ? new BitState() : value;
            dest.bitBuffer = bitBuffer;
            dest.bitCount = bitCount;
        }

        /**
         * Creates copy of the instance.
         *
         * @return Copy of the instance.
         */
        public BitState copy() {
            BitState clone = new BitState();
            copyTo(clone);
            return clone;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Equality compares both the buffer and the bit count.
         */
        private boolean sameBits(BitState another) {
            return another.bitBuffer == bitBuffer && another.bitCount == bitCount;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof BitState)) {
                return false;
            }
            return sameBits((BitState) obj);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }
    }
}
