/*
 * Bit-level machinery for JPEG Huffman decoding: a BitBuffer holds up to 32 pending bits read from
 * the JpegReader, decodeValue turns them into symbols through a table's 8-bit lookahead with a
 * bit-by-bit fallback, and extend turns raw magnitude bits into signed coefficients. A subclass
 * such as HuffmanDecoder2 owns a BitBuffer and, per coefficient, calls decodeValue, then
 * ensureBits and getBits for the magnitude. fillBitBuffer removes byte stuffing and stops at a
 * marker, leaving the marker byte saved in the reader.
 */
package com.belvovio.viewer.internal.c.a.i.internal.huffman;

import com.belvovio.viewer.internal.core.drawing.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.FrameState;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.jpeg.JpegReader;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.lang.DeepCloneable;

public abstract class HuffmanCodec {
    protected static final int MIN_BUFFERED_BITS = 25;

    protected static final int BIT_BUFFER_BITS = 32;

    /**
     * Pending bits sit right-aligned in bits; only the low bitCount bits are unread, and the next
     * bit to read is the highest of them.
     */
    static class BitBuffer extends DeepCloneable {
        private int bits;
        int bitCount;

        public BitBuffer() {
        }

        public void CopyTo(BitBuffer target) {
            target.bits = bits;
            target.bitCount = bitCount;
        }

        public BitBuffer deepClone() {
            BitBuffer clone = new BitBuffer();
            CopyTo(clone);
            return clone;
        }

        private boolean isEqual(BitBuffer other) { return other.bits == this.bits && other.bitCount == this.bitCount; }

        @Override
        public boolean equals(Object object) {
            if (!(object instanceof BitBuffer)) {
                return false;
            }
            return isEqual((BitBuffer) ((object instanceof BitBuffer) ? object : null));
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        public static boolean areEqual(BitBuffer a, BitBuffer b) { return a.equals(b); }

        @Override
        public Object Clone() {
            return deepClone();
        }

        @Override
        public void CloneTo(Object target) {
            CopyTo((BitBuffer) target);
        }
    }

    // Offsets and thresholds used to sign-extend Huffman-coded magnitudes.
    private static final int[] EXTEND_OFFSETS = {0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023, -2047, -4095, -8191, -16383, -32767};
    /**
     * For length n the threshold is 2^(n-1) and the offset is -(2^n - 1): a value below the
     * threshold has a leading zero bit and stands for a negative number.
     */
    private static final int[] EXTEND_THRESHOLDS = {0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192,
            16384};

    protected FrameState context;

    protected final JpegReader input;

    protected final int[] dcPredictors;

    protected HuffmanCodec(FrameState frameState) {
        context = frameState;
        input = frameState.getInput();
        // Ten predictor slots, indexed by each data unit's entry in the writer's data-unit list.
        dcPredictors = new int[10];
    }

    protected static int nop(HuffmanTable ignore) {
        throw new NotImplementedException();
    }

    public abstract int decodeBlocks(short[][] blocks);

    public abstract void reset();

    public FrameState getContext() {
        return context;
    }

    public boolean decodeValue(HuffmanTable table, int[] output, BitBuffer bitBuffer) {
        int codeSize = 0;
        boolean lookupFailed = false;
        // Lookahead needs 8 bits; if filling still leaves fewer, decoding falls back to decodeSlow
        // starting from a 1-bit code.
        if (bitBuffer.bitCount < 8) {
            fillBitBuffer(bitBuffer, 0);
            if (bitBuffer.bitCount < 8) {
                lookupFailed = true;
                codeSize = 1;
            }
        }
        if (!lookupFailed) {
            // Uses the 8 most significant unread bits as the lookahead index; a non-zero size
            // means the whole code fits in them, so only that many bits are consumed.
            int code = bitBuffer.bitCount - 8;
            code = bitBuffer.bits >> code & 0xFF;
            if ((codeSize = table.getLookaheadSizes()[code]) != 0) {
                bitBuffer.bitCount -= codeSize;
                output[0] = table.getLookaheadValues()[code];
                return true;
            }
            // A zero size means the code is longer than 8 bits, so the slow path starts at 9 bits.
            codeSize = 9;
        }
        output[0] = decodeSlow(bitBuffer, table, codeSize);
        return (output[0] >= 0);
    }

    protected static int extend(int value, int codeLength) {
        // Length 16 yields -32768 directly (EXTEND_OFFSETS[15] - 1), since the tables stop at
        // index 15.
        if (codeLength == 16) {
            return EXTEND_OFFSETS[15] - 1;
        }
        // Length 3 and value 2: 2 is below 4, giving 2 - 7 = -5; value 5 stays 5.
        return (value < EXTEND_THRESHOLDS[codeLength]) ? (value + EXTEND_OFFSETS[codeLength]) : value;
    }

    protected static int getBits(int n, BitBuffer bitBuffer) {
        // Consumes n bits from the top of the unread region: bits 1011 with bitCount 4 and n = 2
        // leave bitCount 2 and return binary 10, which is 2.
        bitBuffer.bitCount -= n;
        return bitBuffer.bits >> bitBuffer.bitCount & (1 << n) - 1;
    }

    protected static int peekBits(int n, BitBuffer bitBuffer) {
        // Same extraction as getBits, but bitCount is left unchanged.
        int k = bitBuffer.bitCount - n;
        return bitBuffer.bits >> k & (1 << n) - 1;
    }

    protected boolean ensureBits(int n, BitBuffer bitBuffer) {
        return (bitBuffer.bitCount >= n) ? true : fillBitBuffer(bitBuffer, n);
    }

    // Decodes a code longer than the lookahead table covers, one bit at a time.
    private int decodeSlow(BitBuffer bitBuffer, HuffmanTable huffmanTable, int n) {
        if (!ensureBits(n, bitBuffer))
            return -1;
        int code = getBits(n, bitBuffer);
        // A code larger than the table's largest code of length n needs another bit, so one more
        // bit is appended and the length grows.
        while (code > huffmanTable.getMaxCodes()[n]) {
            int shifted = code << 1;
            if (!ensureBits(1, bitBuffer))
                return -1;
            code = shifted | getBits(1, bitBuffer);
            n++;
        }
        // Returns symbol 0 once the code passes 16 bits.
        if (n > 16)
            return 0;
        // The value pointer for length n maps the code into the symbols array, and & 0xFF reads
        // the stored byte as unsigned.
        return huffmanTable.getSymbols()[code + huffmanTable.getValPointers()[n]] & 0xFF;
    }

    // Reads bytes into the bit buffer, skipping stuffed zero bytes and stopping at a marker.
    private boolean fillBitBuffer(BitBuffer bitBuffer, int n) {
        // A non-zero saved byte means a marker was already met, so no further bytes are read.
        boolean markerFound = this.input.getSavedByte() != 0;
        if (!markerFound) {
            int[] aux = {0};
            // Reads until at least 25 bits are pending; starting below 25 and adding 8 keeps the
            // count within the 32 bits of the int buffer.
            while (bitBuffer.bitCount < 25) {
                aux[0] = 0;
                this.input.readUByte(aux);
                int b = aux[0];
                if (b == 255) {
                    // Repeated 0xFF bytes are skipped as fill; 0xFF followed by 0x00 is a stuffed
                    // data byte 255, and any other follower is a marker code saved in the reader.
                    do {
                        this.input.readUByte(aux);
                        b = aux[0];
                    } while (b == 255);
                    if (b != 0) {
                        markerFound = true;
                        this.input.setSavedByte(b);
                        break;
                    }
                    b = 255;
                }
                bitBuffer.bits = bitBuffer.bits << 8 | b;
                bitBuffer.bitCount += 8;
            }
        }
        // After a marker, missing bits are padded with zeros up to 25 so decoding can go on; the
        // method returns true on every path.
        if (markerFound && n > bitBuffer.bitCount) {
            int actualBits = 25 - bitBuffer.bitCount;
            bitBuffer.bits <<= actualBits;
            bitBuffer.bitCount = 25;
        }
        return true;
    }
}
