/*
 * Reads Huffman-coded JPEG entropy data bit by bit for subclasses that decode whole blocks. A
 * BitState holds the buffered bits, and fillBuffer tops it up from the byte reader, undoing 0xFF
 * 0x00 byte stuffing and stopping at markers. decodeSymbol and decodeHuffman turn bits into
 * symbols, first through a table's 8-bit lookahead and then through its canonical max-code limits.
 * readBits and extendSign then fetch and sign the magnitude bits that follow a symbol. State and
 * symbol are passed as one-element arrays so callers see the updated values.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.huffman2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.DecodeState;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.HuffmanTable;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.JpegByteReader;

public abstract class HuffmanCodecBase
{
    // Added to a raw value of the given bit count to get its negative value
    private static final int[] extendOffsets = { 0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023, -2047, -4095, -8191, -16383, -32767 };
    // Smallest non-negative value for the given bit count
    private static final int[] extendThresholds = { 0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384 };
    protected static final int bufferSize = 32;
    /**
     * Refills stop once at least this many bits are held, so count never exceeds 24 + 8 = 32 and
     * the buffer fits an int; fillBuffer uses the same value as a literal.
     */
    protected static final int minBufferedBits = 25;
    protected final JpegByteReader byteSource;
    /**
     * Last DC value per component index; subclasses add each decoded DC difference to it.
     */
    protected final int[] predictors;
    protected DecodeState frame;

    protected HuffmanCodecBase(DecodeState state)
    {
        this.frame = state;
        this.byteSource = state.getInput();
        this.predictors = new int[10];
    }

    public DecodeState getFrame()
    {
        return this.frame;
    }

    /**
     * With at least 8 bits buffered, the next 8 bits index the lookahead tables, and a nonzero
     * size means a code of that length matched, so only those bits are consumed. Otherwise the
     * code is grown bit by bit, starting at 9 bits, or at 1 bit when a marker left fewer than 8.
     * Returns false when decodeHuffman runs out of bits.
     */
    public boolean decodeSymbol(HuffmanTable table, int[] symbol, HuffmanCodecBase.BitState[] state)
    {
        int minBits = 0;
        boolean slowPath = false;
        if (state[0].count < 8)
        {
            this.fillBuffer(state, 0);
            if (state[0].count < 8)
            {
                minBits = 1;
                slowPath = true;
            }
        }

        if (!slowPath)
        {
            int shift = state[0].count - 8;
            // Takes the oldest 8 buffered bits: with count 13, a shift of 5 drops the 5 newest
            // bits.
            int look = state[0].bits >> shift & 255;
            int size;
            if ((size = table.getLookAheadSize()[look]) != 0)
            {
                state[0].count -= size;
                symbol[0] = table.getLookAheadValue()[look];
                return true;
            }

            // No code of 8 bits or fewer matched, so the canonical search starts at 9 bits.
            minBits = 9;
        }

        symbol[0] = this.decodeHuffman(state, table, minBits);
        return symbol[0] >= 0;
    }

    public abstract int decodeBlock(short[][] blocks);

    public abstract void reset();

    protected static int notImplemented(HuffmanTable table)
    {
        throw new NotImplementedException();
    }

    /**
     * Raw values below 2^(bitCount-1) are negative: with bitCount 3, raw 2 is below 4 and becomes
     * 2 - 7 = -5, while raw 5 stays 5. bitCount must lie in 0..15, the tables' range, and 0
     * returns the value unchanged.
     */
    protected static int extendSign(int value, int bitCount)
    {
        return value < extendThresholds[bitCount] ? value + extendOffsets[bitCount] : value;
    }

    /**
     * Returns the next bitCount bits without consuming them; count must be at least bitCount.
     */
    protected static int peekBits(int bitCount, HuffmanCodecBase.BitState state)
    {
        int shift = state.count - bitCount;
        return state.bits >> shift & (1 << bitCount) - 1;
    }

    /**
     * count drops first, so the shift lands on the oldest unread bits and leaves them consumed.
     */
    protected static int readBits(int bitCount, HuffmanCodecBase.BitState[] state)
    {
        state[0].count -= bitCount;
        return state[0].bits >> state[0].count & (1 << bitCount) - 1;
    }

    protected boolean ensureBits(int bitCount, HuffmanCodecBase.BitState[] state)
    {
        return state[0].count >= bitCount || this.fillBuffer(state, bitCount);
    }

    /**
     * Canonical decoding: a code of length L is complete once it does not exceed maxCodes[L];
     * otherwise it doubles and takes the next bit. The code plus valOffsets[L] then indexes
     * huffValues. Returns -1 when bits cannot be had, and 0 once the length passes 16.
     */
    private int decodeHuffman(HuffmanCodecBase.BitState[] state, HuffmanTable table, int minBits)
    {
        int length = minBits;
        if (!this.ensureBits(minBits, state))
        {
            return -1;
        }
        else
        {
            int code = readBits(minBits, state);

            while (code > table.getMaxCodes()[length])
            {
                int shifted = code << 1;
                if (!this.ensureBits(1, state))
                {
                    return -1;
                }

                int bit = readBits(1, state);
                code = shifted | bit;
                ++length;
            }

            return length > 16 ? 0 : table.getHuffValues()[code + table.getValOffsets()[length]] & 255;
        }
    }

    private boolean fillBuffer(HuffmanCodecBase.BitState[] state, int requiredBits)
    {
        // A marker found earlier stays pending, so no bytes past it are read while it is set.
        boolean markerFound = this.byteSource.getPendingMarker() != 0;
        if (!markerFound)
        {
            while (state[0].count < 25)
            {
                int[] read = new int[]{0};
                this.byteSource.readByte(read);
                int value = read[0];
                if (value == 255)
                {
                    int next;
                    do
                    {
                        this.byteSource.readByte(read);
                        next = read[0];
                    }
                    while (next == 255);

                    if (next != 0)
                    {
                        this.byteSource.setPendingMarker(next);
                        markerFound = true;
                        break;
                    }

                    // 0xFF 0x00 stands for one data byte 0xFF.
                    value = 255;
                }

                // Older bits shift out of the top of the int; only the low count bits matter.
                state[0].bits = state[0].bits << 8 | value;
                state[0].count += 8;
            }
        }

        // A marker ends the data: pad the buffer with zero bits
        if (markerFound && requiredBits > state[0].count)
        {
            HuffmanCodecBase.BitState current = state[0];
            // Appends zero bits at the low end: with 3 bits held, shifting by 22 keeps them as the
            // oldest of 25.
            current.bits <<= 25 - state[0].count;
            state[0].count = 25;
        }

        return true;
    }

    /**
     * Bit buffer whose low count bits are unread, oldest first; decoders work on a duplicate and
     * copy it back.
     */
    static class BitState extends CloneableBase
    {
        private int bits;
        int count;

        public BitState()
        {
        }

        public void copyTo(HuffmanCodecBase.BitState target)
        {
            target.bits = this.bits;
            target.count = this.count;
        }

        public HuffmanCodecBase.BitState duplicate()
        {
            HuffmanCodecBase.BitState copy = new HuffmanCodecBase.BitState();
            this.copyTo(copy);
            return copy;
        }

        private boolean hasSameState(HuffmanCodecBase.BitState other)
        {
            return other.bits == this.bits && other.count == this.count;
        }

        @Override
        public boolean equals(Object obj)
        {
            return !(obj instanceof HuffmanCodecBase.BitState) ? false : this.hasSameState((HuffmanCodecBase.BitState)obj);
        }

        @Override
        public int hashCode()
        {
            return super.hashCode();
        }

        public static boolean equalStates(HuffmanCodecBase.BitState lhs, HuffmanCodecBase.BitState rhs)
        {
            return lhs.equals(rhs);
        }

        @Override
        public Object Clone()
        {
            return this.duplicate();
        }

        @Override
        public void CloneTo(Object clone)
        {
            this.copyTo((HuffmanCodecBase.BitState)clone);
        }
    }
}
