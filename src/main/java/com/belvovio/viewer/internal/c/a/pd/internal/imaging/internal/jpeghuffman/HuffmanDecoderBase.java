package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeghuffman;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegDecodingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.CloneableBase;

public abstract class HuffmanDecoderBase {
    protected static final int wordBits = 32;

    /**
     * Number of bits the bit buffer is filled up to when more bytes are read.
     */
    protected static final int fillThreshold = HuffmanDecoderBase.wordBits - 7;

    /**
     * Active scan context object.
     */
    protected JpegDecodingContext scanHeader;

    protected final int[] dcPredictors;

    protected final JpegStreamReader source;

    /**
     * Creates the decoder for the given scan context.
     *
     * @param scanHeader Scan context.
     */
    protected HuffmanDecoderBase(JpegDecodingContext scanHeader) {
        this.scanHeader = scanHeader;
        this.source = scanHeader.getStream();
        this.dcPredictors = new int[10];
    }

    public JpegDecodingContext getScanHeader() {
        return this.scanHeader;
    }

    /**
     * Not implemented.
     *
     * @param huffmanTable Table from JPEG file.
     * @return Never returns.
     */
    protected static int buildLookupTable(HuffmanTable huffmanTable) {
        throw new NotImplementedException();
    }

    private static final int[] extendOffsets = new int[]{0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023, -2047,
            -4095, -8191, -16383, -32767};

    private static final int[] extendThresholds = new int[]{0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096,
            8192, 16384};

    /**
     * Extends a value of <paramref name="nBits"/> bits to its signed form.
     *
     * @param value Value read from the stream.
     * @param nBits Number of bits of the value.
     * @return Integer value.
     */
    protected static int extendValue(int value, int nBits) {
        if (value < HuffmanDecoderBase.extendThresholds[nBits]) {
            return value + HuffmanDecoderBase.extendOffsets[nBits];
        }

        return value;
    }

    /**
     * Reads last <paramref name="count"/> bits from the bit buffer.
     *
     * @param count Number of bits to read.
     * @return Integer value.
     */
    protected static int readBits(int count, BitState[] state) {
        state[0].bitCount -= count;
        return state[0].bitBuffer >> state[0].bitCount & (1 << count) - 1;
    }

    /**
     * Reads last <paramref name="count"/> bits from the bit buffer and does not
     * remove them.
     *
     * @param count Number of bits to read.
     * @return Integer value.
     */
    protected static int peekBits(int count, BitState state) {
        int sh = state.bitCount - count;
        return state.bitBuffer >> sh & (1 << count) - 1;
    }

    /**
     * Loads enough bits to the bit buffer.
     *
     * @param count Number of bits required in the bit buffer.
     */
    protected boolean ensureBits(int count, BitState[] state) {
        if (state[0].bitCount >= count) {
            return true;
        }

        return this.fillBitBuffer(state, count);
    }

    private int decodeHuffmanCode(BitState[] state, HuffmanTable table, int nbits) {
        int code = 0;
        int l = nbits;
        boolean loaded = this.ensureBits(l, state);
        if (!loaded) {
            return -1;
        }

        code = this.readBits(l, state);
        while (code > table.getMaxCodes()[l]) {
            code <<= 1;
            if (!this.ensureBits(1, state)) {
                return -1;
            }

            code |= this.readBits(1, state);
            l++;
        }

        //MALFORMED
        if (l > 16) {
            return 0;
        }

        return table.getSymbols()[code + table.getValueOffsets()[l]] &
                0xFF; // read the symbol as unsigned
    }

    /**
     * Decodes one Huffman symbol from the stream.
     *
     * @param table HuffmanTable decoding table.
     * @param symbol Receives the decoded symbol.
     * @param state Bit reader state.
     * @return false if reading failed.
     */
    public boolean decodeSymbol(HuffmanTable table, int[] symbol, BitState[] state) {
        int nbits = 0;
        // Look first 8 bits of the next word in the bit buffer
        if (state[0].bitCount < 8) {
            this.fillBitBuffer(state, 0);

            if (state[0].bitCount < 8) {
                nbits = 1;
                // Fewer than 8 bits are left, decode them bit by bit
                symbol[0] = this.decodeHuffmanCode(state, table, nbits);
                return symbol[0] >= 0;
            }
        }

        // Shift bottom 8 bits of the bit buffer right into place for look
        // ahead to 8-bit table
        int sh = state[0].bitCount - 8;
        int c = state[0].bitBuffer >> sh & 0xFF;
        int l = table.getLookupLengths()[c];
        if (l != 0) {
            // Success: remove used bits from the bit buffer
            state[0].bitCount -= l;
            symbol[0] = table.getLookupSymbols()[c];
            return true;
        }

        // Not found. Decode all bits after 8 using this symbol
        nbits = 9;
        // Decode more than 8 bits
        symbol[0] = this.decodeHuffmanCode(state, table, nbits);
        return symbol[0] >= 0;
    }

    /**
     * Decodes MCU image blocks from the stream.
     *
     * @param buffer Image blocks buffer.
     * @return Number of blocks in scan.
     */
    public abstract int decodeBlocks(short[][] buffer);

    /**
     * Resets current state, initialize Huffman tables.
     */
    public abstract void initTables();

    /**
     * Loads more bytes into the bit buffer until it is filled or a marker is
     * reached.
     *
     * @return Always true.
     */
    private boolean fillBitBuffer(BitState[] state, int requiredBits) {
        int c;
        boolean wrapperbad = this.source.getPushedBack() != 0;
        if (!wrapperbad) {
            while (state[0].bitCount < fillThreshold) {
                int[] d = {0};
                this.source.readByte(d);
                c = d[0];

                if (c == 0xff) {
                    do {
                        this.source.readByte(d);
                        c = d[0];
                    } while (c == 0xff);

                    if (c == 0) {
                        c = 0xff;
                    } else {
                        // Oops, it's actually a marker indicating end of
                        // compressed data.
                        // We should read enough bits to handle the
                        // remainder of the buffer.
                        // But it is not necessary that appropriate bits are
                        // read from stream.
                        // So we just exit.
                        this.source.setPushedBack(c);
                        wrapperbad = true;
                        break;
                    }
                }

                state[0].bitBuffer = (state[0].bitBuffer << 8) | c;
                state[0].bitCount += 8;
            }
        }

        if (wrapperbad && requiredBits > state[0].bitCount) {
            state[0].bitBuffer <<= fillThreshold - state[0].bitCount;
            state[0].bitCount = fillThreshold;
        }

        return true;
    }

    static class BitState extends CloneableBase {
        private int bitBuffer;

        int bitCount;

        public BitState() {
        }

        public void copyTo(BitState other) {
            other.bitBuffer = this.bitBuffer;
            other.bitCount = this.bitCount;
        }

        public BitState duplicate() {
            BitState other = new BitState();
            this.copyTo(other);
            return other;
        }

        private boolean sameState(BitState other) {
            return other.bitBuffer == this.bitBuffer && other.bitCount == this.bitCount;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof BitState)) {
                return false;
            }

            return this.sameState((BitState) obj);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        public static boolean areEqual(BitState left, BitState right) {
            return left.equals(right);
        }

        @Override
        public Object Clone() {
            return this.duplicate();
        }

        @Override
        public void CloneTo(Object obj) {
            this.copyTo((BitState) obj);
        }
    }
}
