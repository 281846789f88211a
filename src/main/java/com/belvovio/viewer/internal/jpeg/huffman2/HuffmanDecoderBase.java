/*
 * Provides the bit-level machinery shared by the Huffman decoders. It keeps an int-sized bit
 * buffer that is refilled a byte at a time from the MarkerReader, turning 0xFF 0x00 pairs back
 * into data and stopping at markers, and it adds symbol lookup and sign extension on top.
 * Subclasses call decodeSymbol to get a Huffman value, then ensureBits, readBits and extendSign
 * for the amplitude bits. The BitBuffer travels in a one-element array and the helpers change its
 * fields in place, so callers see the updated count and value. restartsRemaining, dcPredictions
 * and markerReached are shared with subclasses, and resetForRestart realigns the stream and clears
 * predictions at each restart interval.
 */
package com.belvovio.viewer.internal.jpeg.huffman2;

import com.belvovio.viewer.internal.imaging.core.image.internal.Exceptions.Exception;
import com.belvovio.viewer.internal.imaging.core.image.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.DecodeState;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.HuffmanTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.MarkerReader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.McuBlock;
import com.belvovio.viewer.internal.imaging.core.image.internal.jpegtables.JpegConstants2;

public abstract class HuffmanDecoderBase
{

    /**
     * Sign-extension tables indexed by amplitude size n: powersOfTwo[n] is 2^(n-1) and
     * negativeMasks[n] is -(2^n - 1), for n from 1 to 15.
     */
    private static final int[] negativeMasks = new int[] { 0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023,
            -2047, -4095, -8191, -16383, -32767 };
    private static final int[] powersOfTwo = new int[] { 0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096,
            8192, 16384 };

    protected static final int wordBits = 32;
    /**
     * Refilling stops once 25 bits are buffered. At most 24 bits are present before a byte is
     * shifted in, so the buffer never needs more than the 32 bits of an int.
     */
    protected static final int fillThreshold = 25;
    protected final MarkerReader stream;
    protected int[] dcPredictions;
    protected DecodeState scan;
    protected int restartsRemaining;
    protected BitBuffer bitBuffer = new BitBuffer();
    protected boolean markerReached = false;

    protected HuffmanDecoderBase(DecodeState scan)
    {
        this.scan = scan;
        this.stream = this.scan.getScanner();
        this.dcPredictions = new int[JpegConstants2.MAX_COMPONENTS];
    }

    public DecodeState getScan()
    {
        return this.scan;
    }

    public boolean decodeSymbol(HuffmanTable table, int[] readVal, BitBuffer[] bitBuffer)
    {
        boolean boolVal = false;
        int temp = 0;

        // When too few bits are buffered for a table lookup, the buffer is refilled. If the stream
        // still cannot supply a full lookahead window (near a marker), decoding falls back to the
        // bit-by-bit path starting from one bit.
        if (bitBuffer[0].bitCount < JpegConstants2.LOOKAHEAD_BITS)
        {
            if (!this.fillBits(bitBuffer, 0))
            {
                readVal[0] = -1;
                return false;
            }

            if (bitBuffer[0].bitCount < JpegConstants2.LOOKAHEAD_BITS)
            {
                boolVal = true;
                temp = 1;
            }
        }

        if (boolVal == false)
        {
            // Peeks at the next LOOKAHEAD_BITS bits without consuming them. A nonzero fast length
            // means the whole code fits in that window, so only its true length is consumed and
            // the fast value is returned.
            temp = peekBits(JpegConstants2.LOOKAHEAD_BITS, bitBuffer[0]);

            int temp2 = 0;
            if ((temp2 = table.getFastLengths()[temp]) != 0)
            {
                int[] counter = { bitBuffer[0].bitCount };
                decrementCounter(temp2, counter);
                bitBuffer[0].bitCount = counter[0];
                readVal[0] = table.getFastValues()[temp];
                return true;
            }

            // No fast entry means the code is longer than the window, so the slow path starts at
            // one bit past it.
            temp = JpegConstants2.LOOKAHEAD_BITS + 1;
        }

        readVal[0] = this.decodeSymbolBits(bitBuffer, table, temp);
        if (readVal[0] < 0)
        {
            return false;
        }

        return true;
    }

    protected int decodeSymbolBits(BitBuffer[] bitBuffer, HuffmanTable decodeTable, int bitCount)
    {
        int lcode = bitCount; // bits
        int temp;

        if (!this.ensureBits(lcode, bitBuffer)) // bits
        {
            return -1;
        }

        temp = this.readBits(lcode, bitBuffer);

        // Canonical decoding: the code grows one bit at a time until it no longer exceeds maxCode
        // for its length, capped at 16 bits and at the table's array length.
        while (lcode <= 16 && lcode < decodeTable.getMaxCode().length && temp > decodeTable.getMaxCode()[lcode])
        {
            int shifted = temp << 1;
            if (!this.ensureBits(1, bitBuffer))
            {
                return -1;
            }
            temp = shifted | this.readBits(1, bitBuffer);
            lcode++;
        }

        // An over-long or unmatched code yields symbol 0 instead of an error, and so does an index
        // that falls outside the values array.
        if (lcode > 16 || lcode >= decodeTable.getValueOffsets().length)
        {
            return 0;
        }

        // valueOffsets maps a code of a given length to its position in the values list; the mask
        // returns the byte as a value from 0 to 255.
        int index = temp + decodeTable.getValueOffsets()[lcode];
        if (index < 0 || index >= decodeTable.getValues().length)
        {
            return 0;
        }

        return decodeTable.getValues()[index] & 0xFF;
    }

    public abstract boolean decodeBlock(McuBlock coefs);

    public abstract void initScan();

    protected static int unimplementedDecode(HuffmanTable decodeTable)
    {
        throw new NotImplementedException();
    }

    /**
     * Refills the buffer byte by byte up to the threshold unless a marker is already pending. The
     * bits argument is the number the caller needs and only matters for the padding step.
     */
    protected boolean fillBits(BitBuffer[] bitBuffer, int bits)
    {
        boolean markerInStream = false;

        if (stream.getPendingMarker() == 0)
        {
            while (bitBuffer[0].bitCount < fillThreshold)
            {
                int[] readVal = { 0 };
                this.stream.readByte(readVal);
                int streamVal = readVal[0];

                // 0xFF followed by 0x00 is a stuffed data byte 0xFF, and further 0xFF bytes are
                // skipped as fill. Any other follower is a marker: it is recorded as pending and
                // ends the refill without adding bits.
                if (streamVal == 0xFF)
                {
                    do
                    {
                        readVal[0] = streamVal;
                        this.stream.readByte(readVal);
                        streamVal = readVal[0];
                    }
                    while (streamVal == 0xFF);

                    if (streamVal != 0)
                    {
                        markerInStream = true;
                        this.stream.setPendingMarker(streamVal);
                        break;
                    }

                    streamVal = 0xFF;
                }

                bitBuffer[0].value = (bitBuffer[0].value << 8) | streamVal;
                bitBuffer[0].bitCount += 8;
            }
        }
        else
        {
            markerInStream = true;
        }

        // At a marker with too few bits for the request, the buffer is padded with zero bits up to
        // the threshold so decoding can continue, and markerReached is set. For example, with 3
        // bits left the value shifts left by 22 and the count becomes 25.
        if (markerInStream && bits > bitBuffer[0].bitCount)
        {
            if (!this.markerReached)
            {
                this.markerReached = true;
            }
            bitBuffer[0].value <<= (fillThreshold - bitBuffer[0].bitCount);
            bitBuffer[0].bitCount = fillThreshold;
        }
        
        return true;
    }

    /**
     * Maps an n-bit amplitude to its signed value, where amplitudes below 2^(n-1) are negative.
     * With n=3, 2 becomes 2-7=-5 while 5 stays 5; size 0, or a size outside 0 to 15, returns the
     * value unchanged.
     */
    protected static int extendSign(int value, int bits)
    {
        if (bits < 0 || bits >= powersOfTwo.length)
        {
            return value;
        }
        return value < powersOfTwo[bits] ? value + negativeMasks[bits] : value;
    }

    protected boolean ensureBits(int desiredBits, BitBuffer[] bitBuffer)
    {
        return bitBuffer[0].bitCount >= desiredBits || this.fillBits(bitBuffer, desiredBits);
    }

    /**
     * Consumes bitCount bits from the top of the buffered ones: the count drops first, then the
     * bits above it are shifted down and masked. With 10 bits buffered, reading 3 returns (value
     * >> 7) & 7. Callers must call ensureBits first.
     */
    protected static int readBits(int bitCount, BitBuffer[] bitBuffer)
    {
        bitBuffer[0].bitCount -= bitCount;
        return ((int) (bitBuffer[0].value >> bitBuffer[0].bitCount)) & ((1 << bitCount) - 1);
    }

    /**
     * Works like readBits but leaves bitCount unchanged.
     */
    protected static int peekBits(int bitCount, BitBuffer bitBuffer)
    {
        return ((int) (bitBuffer.value >> (bitBuffer.bitCount - bitCount))) & ((1 << bitCount) - 1);
    }

    protected static void decrementCounter(int value, int[] counter)
    {
        counter[0] -= value;
    }

    /**
     * Whole bytes still in the buffer are reported to the stream as skipped and partial bits are
     * thrown away, which aligns to a byte boundary before a restart marker is read.
     */
    protected void flushToByte()
    {
        stream.addSkippedBytes((int) (bitBuffer.bitCount / 8));
        bitBuffer.bitCount = 0;
    }

    /**
     * A restart marker that fails to read throws; otherwise every DC prediction returns to zero
     * and the countdown is reloaded.
     */
    protected void resetForRestart()
    {
        this.flushToByte();
        boolean validMarker = stream.readRestartMarker();

        if (!validMarker)
        {
            throw new Exception("Invalid jpeg marker");
        }

        for (int i = 0; i < this.dcPredictions.length; i++)
        {
            this.dcPredictions[i] = 0;
        }

        this.restartsRemaining = this.scan.getColumnCount();
        // markerReached clears only when no further marker is pending, so decoding resumes only
        // after a clean restart.
        if (this.stream.getPendingMarker() == 0)
        {
            this.markerReached = false;
        }
    }
}
