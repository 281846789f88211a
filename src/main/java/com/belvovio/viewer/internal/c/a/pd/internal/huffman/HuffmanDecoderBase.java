/*
 * Holds the bit-level state shared by JPEG Huffman decoders: the input stream, a DC predictor per
 * component id, and helpers that buffer entropy-coded bytes into an IntPair (bits in numerator,
 * unread bit count in denominator) and decode symbols from it. decodeValue tries a fast table
 * lookup on the next SampleBits bits and falls back to decodeHuffman, which grows the code one bit
 * at a time against the table's maximum codes. fillBits undoes byte stuffing and stops at markers.
 * Subclasses drive scan decoding and restart handling around these helpers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.huffman;

import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.BlockBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.InputBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.JpegLimits;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

/**
 * Base class for huffman decoders
 */
public abstract class HuffmanDecoderBase
{
    // Tables for fast adjustcode
    private static final int[] adjustOffsets = {};
    private static final int[] adjustLimits = {};
    protected final static int MAX_CODE_BITS = 32;
    /**
     * The value 25 is also the fill target in fillBits; it leaves room for one more byte in a
     * 32-bit int.
     */
    protected final static int FILL_THRESHOLD = MAX_CODE_BITS - 7;
	/*
	 * Stream to get bits from
	 */

    protected final InputBuffer bitStream;

    /**
     * Indexed by component id; holds the last decoded DC value of each component.
     */
    protected final int[] dcPredictors;

    protected ImageDecoder context;

    protected HuffmanDecoderBase(ImageDecoder decodeContext)
    {
        this.context = decodeContext;
        bitStream = decodeContext.getReader();
        dcPredictors = new int[JpegLimits.DcCodeLimit];
    }
    public ImageDecoder getContext()
    {
        return context;
    }

    /**
     * Decode next huffman encoded value from stream
     */
    public boolean decodeValue(HuffmanTable table, int[] valRef, IntPair[] bitsRef)
    {
        int num = 0;
        boolean result = false;

        // Too few bits are buffered for a lookup, so a refill is tried first.
        if (bitsRef[0].denominator < JpegLimits.SampleBits)
        {
            boolean fillBits = fillBits(bitsRef, 0);
            if (!fillBits)
            {
                valRef[0] = -1;
                return false;
            }

            // Still short after filling means a marker or the end of data is near, so the lookup
            // is skipped and slow decoding starts at code length 1.
            if (bitsRef[0].denominator < JpegLimits.SampleBits)
            {
                num = 1;
                result = true;
            }
        }

        if (!result)
        {
            // Peeks on a copy so that a failed lookup leaves the buffer untouched.
            int num2 = peekBits(JpegLimits.SampleBits, bitsRef[0].copy());

            int lookup = table.getLookupLength()[num2];
            // A nonzero length means the code fits in SampleBits bits; only that many bits are
            // consumed, not the whole peek.
            if (lookup != 0)
            {
                int[] bitsRefVal = new int[] {bitsRef[0].denominator};
                consumeBits(lookup, bitsRefVal);
                bitsRef[0].denominator = bitsRefVal[0];
                valRef[0] = table.getLookupValue()[num2];
                return true;
            }

            // Codes longer than the lookup width start slow decoding at the next length.
            num = JpegLimits.SampleBits + 1;
        }

        int i = decodeHuffman(bitsRef, table, num);
        valRef[0] = i;
        if (i < 0)
        {
            return false;
        }

        return true;
    }

    /**
     * Decode huffman value from stream
     */
    protected int decodeHuffman(IntPair[] bitBufferWidth, HuffmanTable huffmanTable, int minBits)
    {
        int num = minBits;
        if (!ensureBits(num, bitBufferWidth))
        {
            return -1;
        }

        int num2;
        // Reads minBits bits as the code, then appends one more bit for as long as the code
        // exceeds the table's maximum code for the current length.
        for (num2 = readBits(num, bitBufferWidth); num2 > huffmanTable.getMaxCode()[num]; num++)
        {
            num2 <<= 1;
            if (!ensureBits(1, bitBufferWidth))
            {
                return -1;
            }

            num2 |= readBits(1, bitBufferWidth);
        }

        // Lengths beyond 16 yield 0. Otherwise the code plus valPtr for its length indexes the
        // symbol list, masked to an unsigned byte.
        if (num > 16)
        {
            return 0;
        }

        return 0xff & huffmanTable.getSymbols()[num2 + huffmanTable.getValPtr()[num]];
    }
	/*
	 * Decode next scan
	 */

    public abstract boolean decodeScan(BlockBuffer blockBuffer);

    public abstract void reset();
	
	/*
	 * Creates exception for unsupported tables
	 */

    protected static int unsupported(HuffmanTable table)
    {
        throw new NotSupportedException4();
    }

    protected boolean fillBits(IntPair[] bitBufferWidth, int needBits)
    {
        // A pending byte means a marker was met earlier, so no more data bytes are read until it
        // is handled.
        boolean marker = bitStream.getPendingByte() != 0;
        if (!marker)
        {
            // Reads whole bytes until at least 25 bits are buffered; at most 24 plus 8 gives 32
            // bits, the width of the int. Older bits shift out at the top, which readBits ignores
            // through its mask.
            while (bitBufferWidth[0].denominator < 25)
            {
                int b = 0;
                int[] bRef = new int[] {0};
                bitStream.readUInt8(bRef);
                b = bRef[0];
                // 0xFF starts a stuffed data byte (0xFF 0x00), a run of fill bytes, or a marker;
                // repeated 0xFF bytes are skipped.
                if (b == 255)
                {
                    do
                    {
                        bRef[0] = b;
                        bitStream.readUInt8(bRef);
                        b = bRef[0];
                    }
                    while (b == 255);

                    // A nonzero byte after 0xFF is a marker code; it is kept as pending and
                    // filling stops.
                    if (b != 0)
                    {
                        bitStream.setPendingByte(b);
                        marker = true;
                        break;
                    }

                    // 0xFF 0x00 stands for the data byte 0xFF.
                    b = 0xFF;
                }

                bitBufferWidth[0].numerator = (bitBufferWidth[0].numerator << 8) | b;
                bitBufferWidth[0].denominator += 8;
            }
        }

        // Near a marker, missing bits are supplied as zeros by shifting left to 25 buffered bits,
        // so decoding can finish the segment.
        if (marker && needBits > bitBufferWidth[0].denominator)
        {
            bitBufferWidth[0].numerator <<= 25 - bitBufferWidth[0].denominator;
            bitBufferWidth[0].denominator = 25;
        }

        return true;
    }

    protected static int adjustCode(int code, int codeSize)
    {
        // Returns code plus the offset for codeSize when code is below that size's limit, and
        // returns code unchanged otherwise; callers use it to map raw bits to a signed value.
        return code < adjustLimits[codeSize] ? code + adjustOffsets[codeSize] : code;
    }

    protected boolean ensureBits(int requiredBits, IntPair[] bitBufferWidth)
    {
        // Refills only when fewer than requiredBits are buffered.
        return bitBufferWidth[0].denominator >= requiredBits || fillBits(bitBufferWidth, requiredBits);
    }

    protected static int readBits(int bitCount, IntPair[] bitBufferWidth)
    {
        // The count drops first, so the returned bits are the oldest unread ones, just below the
        // old count. With 10 bits buffered, reading 3 returns bits 7 to 9 and leaves 7.
        bitBufferWidth[0].denominator -= bitCount;
        return (bitBufferWidth[0].numerator >> bitBufferWidth[0].denominator) & ((1 << bitCount) - 1);
    }

    protected static int peekBits(int bitCount, IntPair bitBufferWidth)
    {
        // Returns the same bits readBits would return, without changing the count.
        return (bitBufferWidth.numerator >> (bitBufferWidth.denominator - bitCount)) & ((1 << bitCount) - 1);
    }

    protected static void consumeBits(int bitCount, int[] bitBufferWidth)
    {
        bitBufferWidth[0] -= bitCount;
    }
}
