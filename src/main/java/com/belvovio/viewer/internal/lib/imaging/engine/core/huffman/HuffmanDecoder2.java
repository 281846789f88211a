package com.belvovio.viewer.internal.lib.imaging.engine.core.huffman;

import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.DecoderState;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.lib.imaging.engine.core.jpeg.JpegParser;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;

/**
 * Base class for the huffman decoder.
 */
public abstract class HuffmanDecoder2 {
    /**
     * Entry n is 1 - 2^n; extendSign adds it to map an n-bit magnitude onto a negative value.
     */
    private static final int[] SIGN_MASK = new int[]{0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023, -2047,
            -4095, -8191, -16383, -32767};

    /**
     * Entry n is 2^(n-1), the smallest n-bit value with its top bit set. Both tables cover n from
     * 0 to 15.
     */
    private static final int[] TWO = new int[]{0, 1 << 0, 1 << 1, 1 << 2, 1 << 3, 1 << 4, 1 << 5, 1 << 6, 1 << 7,
            1 << 8, 1 << 9, 1 << 10, 1 << 11, 1 << 12, 1 << 13, 1 << 14};

    /**
     * The parser which provides the data.
     */
    protected final JpegParser decoder;

    /**
     * The buffer.
     */
    protected int[] buffer;

    /**
     * An instance to the decoder data.
     */
    protected DecoderState source;

    /**
     * Initialize a new instance of the {@link HuffmanDecoder2} type.
     *
     * @param decoderData The decoder data.
     */
    protected HuffmanDecoder2(DecoderState decoderData) {
        source = decoderData;
        decoder = decoderData.getParser();
        buffer = new int[10];
    }

    /**
     * Gets the decoder data which contains this huffman decoder instance.
     *
     * @return The parent decoder data.
     */
    public final DecoderState getSource() {
        return source;
    }

    /**
     * Decodes a symbol.
     *
     * @param huffmanTables The huffman tables.
     * @param result        The result.
     * @param bitsArray     The bit array.
     * @return The true if the symbol was decoded otherwise false.
     */
    public final boolean decodeSymbol(HuffmanTable huffmanTables, int[] result, BitState[] bitsArray) {
        // Tries the 8-bit lookup first. It falls back to a bit-by-bit search from 1 bit when fewer
        // than 8 bits remain after refilling, or from 9 bits when the lookup shows the code is
        // longer than 8.
        int getNextByte = 0;
        boolean decodeHuffman = false;

        // Check if we have enough bits
        if (bitsArray[0].bitCount < 8) {
            if (!fillBuffer(bitsArray, 0)) {
                result[0] = -1;
                return false;
            }
            if (bitsArray[0].bitCount < 8) {
                getNextByte = 1;
                decodeHuffman = true;
            }
        }

        if (!decodeHuffman) {
            // Peeks at the next 8 bits without consuming them. With 20 bits buffered, this shifts
            // by 12.
            int t = bitsArray[0].bitCount - 8;
            int code = bitsArray[0].value >> t;
            code &= 0xff;

            int nbits = huffmanTables.getLookupLengths()[code];
            if (nbits != 0) {
                // Only the code's own length is consumed, so the rest of the peeked byte stays for
                // the next symbol.
                bitsArray[0].bitCount = bitsArray[0].bitCount - nbits;
                result[0] = huffmanTables.getLookupValues()[code];
                return true;
            }

            // Setup the decoders start search length
            getNextByte = 9;
        }

        // Decode huffman symbol here
        result[0] = decodeHuffman(bitsArray, huffmanTables, getNextByte);
        if (result[0] < 0) {
            return false;
        }

        return true;
    }

    /**
     * Decodes the block.
     *
     * @param block The block.
     * @return The end of block pos.
     */
    public abstract int decodeBlock(short[][] block);

    /**
     * Resets the decoder state.
     */
    public abstract void reset();

    /**
     * Extends a value (extend the sign bit of the entry)
     *
     * @param v the value to extend
     * @param n number of bits
     * @return The extended value.
     */
    protected static int extendSign(int v, int n) {
        // Values below 2^(n-1) are negative. With n = 3, v = 2 gives 2 - 7 = -5, while v = 5 stays
        // 5. When n = 0, a non-negative v is returned unchanged.
        return (v < TWO[n]) ? (v + SIGN_MASK[n]) : v;
    }

    /**
     * Reads the next n bits.
     *
     * @param n   The number of bits to read.
     * @param bit The state of the bitsReader.
     * @return The bits.
     */
    protected static int receiveBits(int n, BitState[] bit) {
        // Takes the n bits just below the previous bitCount; the caller must ensure bitCount >= n.
        // The mask removes older bits above them.
        bit[0].bitCount -= n;
        return (bit[0].value >> bit[0].bitCount) & ((1 << n) - 1);
    }

    /**
     * Tries to ensure that the buffer contains the given number of bits.
     * Feeds the bit buffer until it holds at least the number of bits
     * requested
     *
     * @param n The number of bits to read.
     * @param m The state of the bitsReader.
     * @return The true if ensure bits succeeded otherwise false.
     */
    protected final boolean ensureBits(int n, BitState[] m) {
        if (m[0].bitCount >= n) {
            return true;
        }

        return fillBuffer(m, n);
    }

    /**
     * Decodes an huffman symbol.
     *
     * @param bitsArray     The bit's array.
     * @param huffmanTables              The huffman tables.
     * @param nbits         The amount of bits to read.
     * @return The position or -1 on error.
     */
    private int decodeHuffman(BitState[] bitsArray, HuffmanTable huffmanTables, int nbits) {
        // Canonical search: the code grows one bit at a time until it is no longer above the
        // largest code of its length. valueOffsets then maps it to the symbol.
        int length = nbits;
        if (!ensureBits(length, bitsArray)) {
            return -1;
        }

        int code = receiveBits(length, bitsArray);

        while (code > huffmanTables.getMaxCodes()[length]) {
            code <<= 1;

            if (!ensureBits(1, bitsArray)) {
                return -1;
            }

            code |= receiveBits(1, bitsArray);
            length++;
        }

        // A code longer than 16 bits yields symbol 0 rather than -1.
        if (length > 16) {
            return 0;
        }

        return huffmanTables.getSymbols()[code + huffmanTables.getValueOffsets()[length]] & 0xff;
    }

    /**
     * Fills the input buffer.
     *
     * @param minBits The number of bits.
     * @param bits    The state of the input bit's stream.
     * @return Always true.
     */
    protected final boolean fillBuffer(BitState[] bits, int minBits) {
        boolean markerFound = decoder.getMarker() != 0;
        // Once a marker has been seen, no further bytes are read and the buffer is only padded.
        if (!markerFound) {
            // No marker is found yet
            while (bits[0].bitCount < 25) {
                // Reads until at least 25 bits are buffered. Starting below 25 and adding 8 per
                // byte keeps bitCount at most 32.
                int[] inputByte = new int[]{0};
                decoder.readByte(inputByte);
                // Get the next byte
                int c = inputByte[0];

                // 0xFF followed by 0x00 is a stuffed data byte 0xFF. Any run of 0xFF is skipped,
                // and a following nonzero byte is stored as the marker and ends filling.
                if (c == 0xFF) {
                    // Skip any number of 0xFF's
                    do {
                        inputByte[0] = c;
                        decoder.readByte(inputByte);
                        c = inputByte[0];
                    }
                    while (c == 0xFF);
                    if (c != 0) {
                        // A marker is found, step backwards
                        decoder.setMarker(c);
                        markerFound = true;
                        break;
                    }

                    // Found just one 0xff so mark it as an data byte
                    c = 0xFF;
                }

                // Extend the bit buffer
                bits[0].value = (bits[0].value << 8) | c;
                bits[0].bitCount += 8;
            }
        }

        // After a marker, zero bits are shifted in up to 25, so a request past the segment end
        // decodes against zeros. For example, 10 bits with minBits 16 shift by 15. decodeSymbol
        // passes 0 and never pads here.
        if (markerFound && minBits > bits[0].bitCount) {
            // Extend the bit buffer
            bits[0].value <<= (25 - bits[0].bitCount);
            bits[0].bitCount = 25;
        }

        return true;
    }

    /**
     * A simple struct holding two integers used by the huffman decoder
     * as the current bit stream.
     */
    public static class BitState extends TypedBase {
        /**
         * The bits currently loaded
         */
        public int value;

        /**
         * The number of bits in this.value
         */
        public int bitCount;

        /**
         * Copies the values from the current instance to other.
         *
         * @param other The object to copy this instance to.
         */
        public void copyTo(BitState other) {
            BitState target = (other == null) ? new BitState() : other;

            target.value = value;
            target.bitCount = bitCount;
        }

        /**
         * Creates and returns a copy of the object.
         *
         * @return Cloned {@code BitState} object.
         */
        public BitState copy() {
            BitState result = new BitState();
            copyTo(result);
            return result;
        }

        /**
         * Creates and returns a copy of the object.
         *
         * @return Cloned {@code BitState} object.
         */
        @Override
        public Object clone() {
            return this.copy();
        }

        /**
         * Creates and returns a copy of the object.
         *
         * @return Cloned {@code BitState} object.
         */
        @Override
        public Object Clone() {
            return this.copy();
        }

        /**
         * Returns true if the other {@code BitState} has
         * identical values with this one.
         *
         * @param otherBitState The other {@code BitState}.
         * @return Value indicate whether this object has identical value
         * with the other object.
         */
        private boolean sameAs(BitState otherBitState) {
            return (otherBitState.value == value) && (otherBitState.bitCount == bitCount);
        }

        @Override
        public boolean equals(Object obj) {
            // null is never equal, and the same instance always is.
            if (ObjectUtils.areIdentical(null, obj)) {
                return false;
            }

            if (ObjectUtils.areIdentical(this, obj)) {
                return true;
            }

            if (!(obj instanceof BitState)) {
                return false;
            }

            return this.sameAs((BitState) obj);
        }
    }
}
