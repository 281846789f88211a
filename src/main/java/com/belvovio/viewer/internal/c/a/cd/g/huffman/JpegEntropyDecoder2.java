/*
 * Supplies the bit-level machinery that block decoders share. fillBits pulls bytes from the reader
 * into a BitBuffer, turning 0xFF 0x00 into a data byte and stopping at any other marker.
 * decodeSymbol resolves a Huffman code first through a windowBits-wide lookup and then bit by bit
 * through decodeValue. Subclasses keep their per-component DC predictors, restart countdown and
 * markerHit flag here. resetAfterRestart realigns the stream, reads the restart marker and clears
 * the predictors. The helpers receive the cache as a one-element BitBuffer array, so they can
 * update it in place.
 */
package com.belvovio.viewer.internal.c.a.cd.g.huffman;

import com.belvovio.viewer.internal.jpeg2.ComponentArray;
import com.belvovio.viewer.internal.jpeg2.DecodeState;
import com.belvovio.viewer.internal.jpeg2.HuffmanTable;
import com.belvovio.viewer.internal.jpeg2.JpegBitReader;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.DecoderLimits;
import com.belvovio.viewer.internal.exceptions2.BaseException;

/**
 Bas class for "secquential" enropy decoder.
 */
public abstract class JpegEntropyDecoder2 {

    /**
     * Indexed by bit category: extend adds entry k to any raw value below powersOfTwo[k], which
     * maps the lower half of that range onto negative numbers.
     */
    private final static int[] negativeMasks =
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
    private final static int[] powersOfTwo =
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
    protected final JpegBitReader input;

    /**
     * Indexed by frame component index, and zeroed by resetAfterRestart.
     */
    protected int[] dcPredictors;
    protected DecodeState source;
    protected int restartCounter;
    protected BitBuffer bitBuffer;
    /**
     * Once set, subclass decodeBlock stops reading coefficients. resetAfterRestart clears it only
     * when the reader has no pending marker.
     */
    protected boolean markerHit;

    protected JpegEntropyDecoder2(DecodeState source) {
        this.bitBuffer = new BitBuffer();
        this.markerHit = false;

        this.source = source;
        this.input = source.getReader();
        this.dcPredictors = new int[DecoderLimits.tileCount];
    }

    public DecodeState getSource() {
        return this.source;
    }

    /**
     Gets the quantable DCT cofficients from entropy-coded segments.
     @param block A DCT coefficients struct to fill.
     @return True if coefficients are decoded; otherwise false.
     */
    public abstract boolean decodeBlock(ComponentArray block);

    /**
     Initialize entropy stream.
     */
    public abstract void initTables();

    /**
     Decode the next Huffman symbol from input stream.
     @param table The table with current Huffman tree.
     @param symbol The recieved Hufman symbol.
     @return True is symbol is fetched successfully; otherwise false.
     */
    public boolean decodeSymbol(HuffmanTable table, int[] symbol, BitBuffer[] buf) {
        int currentBitCount = 0;
        boolean maximumBitsDecoded = false;

        // If the cache holds less than one lookup window, it is refilled. If a marker still leaves
        // it short, the window lookup is skipped and decodeValue decodes bit by bit starting at
        // length 1.
        if (buf[0].bitCount < DecoderLimits.windowBits) {
            if (!fillBits(buf, 0)) {
                symbol[0] = -1;
                return false;
            }

            if (buf[0].bitCount < DecoderLimits.windowBits) {
                currentBitCount = 1;
                maximumBitsDecoded = true;
            }
        }

        if (!maximumBitsDecoded) {
            // The next windowBits unread bits index the lookup tables; peeking does not consume
            // them.
            int peekIndex = peekBits(DecoderLimits.windowBits, buf[0].copy());
            int bitsToConsume;

            // A nonzero length means the whole code fits in the window, so only that many bits are
            // consumed, even though all windowBits were peeked.
            if ((bitsToConsume = table.getLookupLengths()[peekIndex]) != 0) {
                int[] tmp = {buf[0].bitCount};
                consumeBits(bitsToConsume, tmp);
                buf[0].bitCount = tmp[0];

                symbol[0] = table.getLookupSymbols()[peekIndex];

                return true;
            }

            // A zero length means the code is longer than the window, so the slow path starts at
            // windowBits+1 bits.
            currentBitCount = DecoderLimits.windowBits + 1;
        }

        symbol[0] = decodeValue(buf, table, currentBitCount);

        // decodeValue returns -1 when the bits run out, and that becomes the failure result here.
        if (symbol[0] < 0) {
            return false;
        }

        return true;
    }

    protected int decodeValue(BitBuffer[] buf, HuffmanTable table, int currentBitCount) {
        int bitBuffer;

        if (!hasBits((bitBuffer = currentBitCount), buf)) {
            return -1;
        }

        int bitBufferValue = readBits(bitBuffer, buf);

        // The loop appends one bit at a time while the value exceeds getMaxCodes() for the current
        // length, so it stops at the first length whose range contains the value.
        while (bitBufferValue > table.getMaxCodes()[bitBuffer]) {
            bitBufferValue <<= 1;

            if (!hasBits(1, buf)) {
                return -1;
            }

            bitBufferValue |= readBits(1, buf);

            ++bitBuffer;
        }

        // Past 16 bits the result is symbol 0 rather than a failure.
        if (bitBuffer > 16) {
            return 0;
        }

        // getValueOffsets() turns a code of this length into its position in the symbols array,
        // and the mask reads that byte as unsigned.
        return table.getSymbols()[bitBufferValue + table.getValueOffsets()[bitBuffer]] & 0xFF;
    }

    protected boolean fillBits(BitBuffer[] buf, int currentBitCount) {
        boolean markerFound = false;

        // A marker already pending on the reader means no further entropy bytes are read.
        if (this.input.getMarkerCode() == 0) {
            // Bytes are added until at least 25 bits are cached, so the cache never exceeds 32
            // bits and fits in the int.
            while (buf[0].bitCount < 25) {
                // typical scanner falls here (saves marker flag test)
                int nextByte = 0;

                int[] tmpv = {nextByte};
                this.input.readByte(tmpv);
                nextByte = tmpv[0];
                // Repeated 0xFF bytes are skipped. A following 0x00 makes the pair a single 0xFF
                // data byte; any other following byte is recorded on the reader as a marker, and
                // filling stops.
                if (nextByte == 255) {
                    do {
                        tmpv[0] = nextByte;
                        this.input.readByte(tmpv);
                        nextByte = tmpv[0];
                    }
                    while (nextByte == 255);

                    if (nextByte == 0) {
                        nextByte = 255; // use it, but leave 00 in reader
                    } else {
                        this.input.setMarkerCode(nextByte);
                        markerFound = true;
                        break;
                    }
                }

                buf[0].bits = (buf[0].bits << 8) | nextByte;
                buf[0].bitCount += 8;
            }
        } else {
            markerFound = true;
        }

        // If a marker cut the data short and the caller needs more bits than remain, the cache is
        // padded with zero bits up to 25 and markerHit is set, so the current code can still be
        // completed.
        if (markerFound && (currentBitCount > buf[0].bitCount)) {
            if (!this.markerHit) {
                this.markerHit = true;
            }

            buf[0].bits <<= (25 - buf[0].bitCount);
            buf[0].bitCount = 25;
        }

        // The method always returns true; a shortage of data shows only as markerHit and the zero
        // padding.
        return true;
    }

    protected static int extend(int v, int lastK2) {
        // Example: v = 2 with length 3 gives 2 < powersOfTwo[3] = 4, so the result is 2 + (-7) =
        // -5; v = 5 stays 5.
        return (v < powersOfTwo[lastK2] ? v + negativeMasks[lastK2] : v);
    }

    protected boolean hasBits(int bitCount, BitBuffer[] buf) {
        // fillBits is called only when the cache is short, and it receives the needed count so it
        // can decide whether to pad.
        return buf[0].bitCount >= bitCount || fillBits(buf, bitCount);
    }

    protected static int readBits(int currentBitCount, BitBuffer[] buf) {
        buf[0].bitCount -= currentBitCount;
        // Example: with bitCount 10, reading 3 bits drops bitCount to 7 and returns cache bits 9
        // to 7.
        return (buf[0].bits >> (buf[0].bitCount)) & ((1 << currentBitCount) - 1);
    }

    protected static int peekBits(int currentBitCount, BitBuffer buf) {
        // peekBits uses the same arithmetic as readBits but leaves bitCount unchanged.
        return (buf.bits >> (buf.bitCount - currentBitCount)) & ((1 << currentBitCount) - 1);
    }

    protected static void consumeBits(int currentBitCount, int[] bitCount) {
        bitCount[0] -= currentBitCount;
    }

    /**
     Skips a bits from current byte.
     */
    protected void alignToByte() {
        // The number of whole bytes still cached is passed to the reader's skipBytes, and the
        // cache is emptied, dropping any partial byte.
        this.input.skipBytes(this.bitBuffer.bitCount / 8);
        this.bitBuffer.bitCount = 0;
    }

    /**
     Resets entropy decoding state (restart intervals).
     */
    protected void resetAfterRestart() {
        alignToByte();

        // If the reader does not accept the next marker as a restart marker, decoding aborts with
        // an exception.
        if (!this.input.readRestartMarker()) {
            throw new BaseException("Invalid jpeg marker");
        }

        for (int i = 0; i < this.dcPredictors.length; i++) {
            this.dcPredictors[i] = 0;
        }

        this.restartCounter = this.source.getRestartInterval();
        // If the reader still holds a marker after the restart, markerHit stays set and subclass
        // decoding stays suspended.
        if (this.input.getMarkerCode() == 0)
            this.markerHit = false;
    }

}
