/*
 * Provides the shared bit reading and Huffman symbol decoding for scan decoders. Bits sit in a
 * BitBuffer whose int keeps the pending bits in its low bitCount positions. fillBits tops the
 * buffer up from the JpegReader, undoing 0xFF00 byte stuffing and stopping at a marker.
 * receiveBits takes bits from the top of the pending range. decodeWithTable first tries an 8-bit
 * lookup in the table and otherwise calls decodeSymbol, which grows the code one bit at a time
 * against the maximum code for each length. Subclasses pass the buffer in a one-element array so
 * the helpers can change it in place.
 */
package com.belvovio.viewer.internal.jpeg.huffman4;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.jpeg8.HuffmanTable;
import com.belvovio.viewer.internal.jpeg8.JpegReader;
import com.belvovio.viewer.internal.jpeg8.RenderState;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public abstract class HuffmanDecoder2 {
    /**
     * negativeMasks[j] is -(2^j - 1); extendSign adds it to a raw value to turn it into a negative
     * number.
     */
    private static final int[] negativeMasks = new int[]{0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023, -2047, -4095, -8191, -16383, -32767};
    /**
     * powersOfTwo[j] is 2^(j-1), the smallest j-bit raw value that stands for a positive number;
     * entry 0 is 0, so a zero-length value is never changed. Both arrays have 16 entries, so j
     * must be 0-15.
     */
    private static final int[] powersOfTwo = new int[]{0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384};
    protected final JpegReader bitReader;
    protected int[] componentOrder;
    protected RenderState context;

    protected HuffmanDecoder2(RenderState context) {
        this.context = context;
        bitReader = context.getContext();
        componentOrder = new int[10];
    }

    public final RenderState getContext() {
        return context;
    }

    /**
     * Decodes the next symbol into codeRef[0]; it returns false only with a negative value in
     * codeRef[0].
     */
    public final boolean decodeWithTable(HuffmanTable entry, int[] codeRef, BitBuffer[] bitBufferRef) {
        int startPos = 0;
        int tmpLen = 0;
        if (bitBufferRef[0].bitCount < 8) {
            startPos = 1;
            if (!fillBits(bitBufferRef, 0)) {
                codeRef[0] = -1;
                return false;
            }

            // Still having fewer than 8 bits means a marker stopped the refill, so the lookup is
            // skipped and decoding goes bit by bit from length 1.
            if (bitBufferRef[0].bitCount < 8)
                tmpLen = 1;
        }

        // Fast path: look up the next 8 bits; fall back to bit-by-bit decoding for longer codes
        if (tmpLen == 0) {
            int padCount = bitBufferRef[0].bitCount - 8;
            // Peeks at the 8 bits at the top of the pending range without consuming them; with
            // bitCount 20, padCount is 12 and bits 19 down to 12 form the index. Only the matched
            // code length is then removed.
            int i = bitBufferRef[0].bits >> padCount & 255;
            tmpLen = entry.getLookupLength()[i];
            if (tmpLen != 0) {
                bitBufferRef[0].bitCount = bitBufferRef[0].bitCount - tmpLen;
                codeRef[0] = entry.getLookupValue()[i];
                return true;
            }

            // No code of 8 bits or fewer matched, so decodeSymbol restarts with a 9-bit code; the
            // peeked bits were never consumed.
            startPos = 9;
        }

        codeRef[0] = decodeSymbol(bitBufferRef, entry, startPos);
        if (codeRef[0] < 0)
            return false;

        return true;
    }

    public abstract int decodeBlock(short[][] block);

    public abstract void endScan();

    protected static int extendSign(int i, int j) {
        // Example for j = 4: raw 3 is below 8, so the result is 3 - 15 = -12; raw 12 stays 12.
        return i < powersOfTwo[j] ? i + negativeMasks[j] : i;
    }

    /**
     * The caller must already hold at least i pending bits; i = 0 yields 0 and consumes nothing.
     */
    protected static int receiveBits(int i, BitBuffer[] bitBufferRef) {
        bitBufferRef[0].bitCount -= i;
        return bitBufferRef[0].bits >> bitBufferRef[0].bitCount & ((1 << i) - 1);
    }

    protected final boolean ensureBits(int i, BitBuffer[] bitBufferRef) {
        boolean bits;
        if (bitBufferRef[0].bitCount >= i) {
            bits = true;
        } else {
            // Refills only when fewer than i bits are pending.
            bits = fillBits(bitBufferRef, i);
        }

        return bits;
    }

    private int decodeSymbol(BitBuffer[] bitBufferRef, HuffmanTable entry, int startLen) {
        int i1;
        int j = startLen;
        if (!ensureBits(j, bitBufferRef)) {
            i1 = -1;
        } else {
            int code;
            // Starts with startLen bits, then appends one bit at a time while the code exceeds the
            // maximum code of its length, stopping past length 16.
            for (code = receiveBits(j, bitBufferRef); ; j++) {
                if (j > 16 || code <= entry.getMaxCodeByLength()[j])
                    break;

                code <<= 1;
                if (!ensureBits(1, bitBufferRef)) {
                    i1 = -1;
                    return i1;
                }
                code |= receiveBits(1, bitBufferRef);
            }

            // Codes longer than 16 bits, and offsets outside the symbol array, both decode as
            // symbol 0 rather than failing.
            if (j > 16) {
                i1 = 0;
            } else {
                int i = entry.getValueOffsets()[j];
                i = code + i;
                if (i < 0 || i >= entry.getSymbolValues().length)
                    i1 = 0;
                else
                    i1 = entry.getSymbolValues()[i] & 255;
            }
        }

        return i1;
    }

    protected final boolean fillBits(BitBuffer[] bitBufferRef, int i) {
        int j = 0;
        // Once a marker has been seen, no further bytes are read; the buffer can then only be
        // padded.
        if (bitReader.getUnreadMarker() != 0)
            j = 1;
        else {
            // Reads whole bytes until at least 25 bits are pending; no more than 32 can build up,
            // because a byte is only added while fewer than 25 are held.
            while (bitBufferRef[0].bitCount < 25) {
                int valueRef = 0;
                int[] nextByteRef = new int[]{valueRef};
                bitReader.readByte(nextByteRef);
                int nextByte = nextByteRef[0];
                // 0xFF followed by 0x00 is a stuffed 0xFF byte; any other value is a marker
                if (nextByte == 255) {
                    // Extra 0xFF fill bytes before the second byte are skipped.
                    do {
                        valueRef = nextByte;
                        nextByteRef[0] = valueRef;
                        bitReader.readByte(nextByteRef);
                        nextByte = nextByteRef[0];
                    }
                    while (nextByte == 255);

                    if (nextByte == 0)
                        nextByte = 255;
                    else {
                        // Keeps the marker byte in the reader and stops filling here.
                        bitReader.setUnreadMarker(nextByte);
                        j = 1;
                        break;
                    }
                }

                bitBufferRef[0].bits = bitBufferRef[0].bits << 8 | nextByte;
                bitBufferRef[0].bitCount = bitBufferRef[0].bitCount + 8;
            }
        }

        // When a marker cut the data short of the i bits asked for, the pending bits are shifted
        // up and zeros appended to make 25, so decoding carries on over zero bits.
        if (j != 0 && i > bitBufferRef[0].bitCount) {
            bitBufferRef[0].bits <<= 25 - bitBufferRef[0].bitCount;
            bitBufferRef[0].bitCount = 25;
        }

        return true;
    }

    /**
     * Holds pending bits, with bitCount telling how many of the low bits of bits are still unread.
     */
    public static class BitBuffer extends AbstractValueProvider {
        public int bits;
        public int bitCount;

        public void copyTo(BitBuffer bitBuffer) {
            BitBuffer buffer = bitBuffer == null ? new BitBuffer() : bitBuffer;
            buffer.bits = bits;
            buffer.bitCount = bitCount;
        }

        public BitBuffer copy() {
            BitBuffer buffer = new BitBuffer();
            copyTo(buffer);
            return buffer;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Two buffers are equal when both the bits and the bit count match.
         */
        private boolean equals(BitBuffer obj) {
            return obj.bits == bits && obj.bitCount == bitCount;
        }

        @Override
        public boolean equals(Object obj) {
            boolean equals;

            if (ObjectUtils.referenceEquals(null, obj)) {
                equals = false;
            } else if (ObjectUtils.referenceEquals(this, obj)) {
                equals = true;
            } else if (!(obj instanceof BitBuffer)) {
                equals = false;
            } else {
                equals = equals((BitBuffer) obj);
            }
            return equals;
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }
}
