/*
 * Shared machinery for JPEG Huffman scan decoders: subclasses bind tables in loadTables and decode
 * blocks in decodeBlocks using these helpers over a BitState. fillBuffer reads bytes from the
 * JpegInputStream until at least 25 bits are buffered, undoes 0xFF00 byte stuffing, and stops at a
 * marker, which it parks in the reader as the pending byte. decodeSymbol tries an 8-bit lookup
 * first, then grows the code bit by bit; receiveBits takes raw bits and extendValue makes them
 * signed.
 */
package com.belvovio.viewer.internal.jpeg.huffman;

import com.belvovio.viewer.internal.c.a.cd.g.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegDecoderState2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegInputStream;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public abstract class ScanDecoder
{
    /**
     * Entry c is 1 - 2^c; adding it to a c-bit value whose top bit is 0 makes the value negative.
     */
    private static final int[] extendMasks =
    {
        0,
        -1,
        -3,
        -7,
        -15,
        -31,
        -63,
        -127,
        -255,
        -511,
        -1023,
        -2047,
        -4095,
        -8191,
        -16383,
        -32767
    };

    /**
     * Entry c is 2^(c-1), the smallest c-bit value with its top bit set.
     */
    private static final int[] powersOfTwo =
    {
        0,
        1,
        2,
        4,
        8,
        16,
        32,
        64,
        128,
        256,
        512,
        1024,
        2048,
        4096,
        8192,
        16384
    };
    protected final JpegInputStream reader;
    protected final int[] dcPredictors;
    protected JpegDecoderState2 scanState;

    protected ScanDecoder(JpegDecoderState2 state)
    {
        this.scanState = state;
        this.reader = this.scanState.getInput();
        this.dcPredictors = new int[10];
    }

    public JpegDecoderState2 getScanState()
    {
        return this.scanState;
    }

    public abstract void loadTables();

    public abstract int decodeBlocks(short[][] blocks);

    public boolean decodeSymbol(HuffmanTable table, int[] symbol, BitState bitState)
    {
        int codeLength = 0;
        boolean slowPath = false;

        // Fewer than 8 bits even after a refill means a marker was reached; decoding then starts
        // from 1-bit codes.
        if (bitState.bitCount < 8)
        {
            fillBuffer(bitState, 0);

            if (bitState.bitCount < 8)
            {
                slowPath = true;
                codeLength = 1;
            }
        }

        if (!slowPath)
        {
            int shift = bitState.bitCount - 8;
            // Peeks the next 8 bits without consuming them; a non-zero fast size means a code of
            // that length resolves here.
            int idx = (bitState.bitBuffer >> shift) & 0xFF;
            int size = table.getFastSizes()[idx];

            if (size != 0)
            {
                bitState.bitCount -= size;
                symbol[0] = table.getFastSymbols()[idx];

                return true;
            }

            // No code of 8 bits or fewer matched, so the slow path starts at length 9.
            codeLength = 9;
        }

        symbol[0] = decodeCode(bitState, table, codeLength);

        return (symbol[0] >= 0);
    }

    protected static int extendValue(int v, int c)
    {
        // Bit count 16 yields -32768.
        if (c == 16)
        {
            return extendMasks[15] - 1;
        }

        // A value below 2^(c-1) has a 0 top bit and is negative: c = 3 and v = 2 give 2 - 7 = -5,
        // while v = 5 stays 5.
        return ((v < powersOfTwo[c]) ? (v + extendMasks[c]) : v);
    }

    protected static int receiveBits(int count, BitState bitState)
    {
        // Takes the count bits just below bitCount, the oldest unread ones: with 10 bits buffered
        // and count 3, bits 9 to 7 come out.
        bitState.bitCount -= count;

        return ((bitState.bitBuffer >> bitState.bitCount) & ((1 << count) - 1));
    }

    protected boolean ensureBits(int count, BitState bitState)
    {
        return (bitState.bitCount >= count) || fillBuffer(bitState, count);
    }

    private int decodeCode(BitState bitState, HuffmanTable table, int codeLength)
    {
        if (ensureBits(codeLength, bitState))
        {
            int code = receiveBits(codeLength, bitState);
            // While the code exceeds the largest code of its length, one more bit is appended and
            // the length grows.
            for (; code > table.getMaxCodeByLength()[codeLength]; codeLength++)
            {
                code <<= 1;
                if (!ensureBits(1, bitState))
                {
                    return -1;
                }

                code |= receiveBits(1, bitState);
            }

            // A code running past 16 bits decodes as symbol 0.
            if (codeLength > 16)
            {
                return 0;
            }

            return table.getSymbols()[code + table.getValueOffsets()[codeLength]] & 0xFF;
        }

        return -1;
    }

    private boolean fillBuffer(BitState bitState, int count)
    {
        // A non-zero pending byte means a marker was already reached, so no bytes are read.
        boolean endOfBlock = reader.getPendingByte() != 0;

        if (!endOfBlock)
        {
            int[] buffer = new int[1];
            buffer[0] = 0;

            // At most 24 buffered bits plus 8 new ones fit in the int; bits above bitCount are
            // stale and are masked off when read.
            while (bitState.bitCount < 25)
            {
                int c = 0;

                buffer[0] = 0;
                reader.readByte(buffer);
                c = buffer[0];

                if (c == 255)
                {
                    // Repeated 0xFF fill bytes are skipped. 0xFF then 0x00 is a stuffed data byte
                    // 255, and any other follower is a marker code.
                    do
                    {
                        reader.readByte(buffer);
                        c = buffer[0];
                    }
                    while (c == 255);

                    if (c != 0)
                    {
                        reader.setPendingByte(c);
                        endOfBlock = true;
                        break;
                    }

                    c = 255;
                }

                bitState.bitBuffer = (bitState.bitBuffer << 8) | c;
                bitState.bitCount += 8;
            }
        }

        if (endOfBlock && (count > bitState.bitCount))
        {
            // At a marker, zero bits are shifted in up to 25, so a request longer than the real
            // data still completes.
            bitState.bitBuffer = (bitState.bitBuffer << (25 - bitState.bitCount));
            bitState.bitCount = 25;
        }

        return true;
    }

    /**
     * The low bitCount bits of bitBuffer are unread, most significant first.
     */
    static class BitState extends TypedBase
    {
        private int bitBuffer;
        int bitCount;

        public BitState()
        {
        }

        public void copyTo(BitState other)
        {
            other.bitBuffer = this.bitBuffer;
            other.bitCount = this.bitCount;
        }

        public BitState copyState()
        {
            BitState result = new BitState();
            copyTo(result);

            return result;
        }

        private boolean sameState(BitState obj)
        {
            return ((obj.bitBuffer == this.bitBuffer) && (obj.bitCount == this.bitCount));
        }

        @Override
        public boolean equals(Object obj)
        {
            if (!(obj instanceof BitState))
            {
                return false;
            }

            return sameState((BitState)obj);
        }

        @Override
        public int hashCode()
        {
            return super.hashCode();
        }

        @Override
        public Object Clone()
        {
            return copyState();
        }

        @Override
        public void CloneTo(Object obj)
        {
            copyTo((BitState)obj);
        }
    }
}
