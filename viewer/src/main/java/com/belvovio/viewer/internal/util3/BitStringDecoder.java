/*
 * Decodes a packed byte sequence into a String. decode XORs every byte after the first with 0x36,
 * changing the caller's array, skips a header sized by the first byte, and then decodeBitStream
 * reads character groups. ByteArrayBitReader yields bits most significant first and returns -1
 * when a read runs past the data.
 */
package com.belvovio.viewer.internal.util3;

public class BitStringDecoder {

    public static String decode(byte[] sequence) {
        // The low six bits of the first byte add to a fixed 8, so 0x05 gives 13 header bits: one
        // 8-bit read, then one 5-bit read.
        int headerBits = 8 + (sequence[0] & 0x3F);
        for (int i = 1; i < sequence.length; i++) {
            sequence[i] ^= 0x36;
        }
        BitReader source = new ByteArrayBitReader(sequence);
        // skip the header bits that precede the encoded characters
        source.readBits(8);
        int remainingBits = headerBits - 8;
        while (remainingBits > 8) {
            source.readBits(8);
            remainingBits -= 8;
        }
        if (remainingBits > 0) {
            source.readBits(remainingBits);
        }
        return decodeBitStream(source);
    }

    private static String decodeBitStream(BitReader source) {
        StringBuilder sb = new StringBuilder();
        while (source.hasMore()) {
            // Each group starts with a 5-bit character count; 0, or -1 from an exhausted reader,
            // ends the string.
            int count = source.readBits(5);
            if (count <= 0) {
                return sb.toString();
            }
            int mode = source.readBits(2);
            // A lone character is stored directly in 15 bits for mode 3, otherwise in 5, 6 or 7
            // bits for modes 0 to 2.
            if (count == 1) {
                int charBits;
                if (mode == 3) {
                    charBits = 15;
                } else {
                    charBits = 5 + mode;
                }
                char single = (char) source.readBits(charBits);
                sb.append(single);
            } else {
                int baseBits;
                int baseValue;
                int deltaBits;
                if (mode == 3) {
                    baseBits = 15;
                    baseValue = source.readBits(baseBits);
                    // Addition binds before the shift, so a 2-bit field x gives a delta width of
                    // (x + 2) * 2, that is 4 to 10 bits; other modes use x + 3.
                    deltaBits = source.readBits(2) + 2 << 1;
                } else {
                    baseBits = 5 + mode;
                    baseValue = source.readBits(baseBits);
                    deltaBits = source.readBits(2) + 3;
                }
                int index = 0;
                // Emits count characters, each being the shared base value plus its own delta.
                do {
                    if (index >= count) {
                        break;
                    }
                    int delta = source.readBits(deltaBits);
                    char ch = (char) (baseValue + delta);
                    sb.append(ch);
                    index++;
                    continue;
                } while (true);
            }
        }
        return sb.toString();
    }

    private abstract static class BitReader {
        public abstract boolean hasMore();

        public abstract int readBits(int num);
    }

    private static class ByteArrayBitReader extends BitReader {
        private final byte[] data;
        private final int length;
        private int bitsLeft;
        private int byteIndex;
        private int currentByte;

        public ByteArrayBitReader(byte[] sequence) {
            super();
            this.data = sequence;
            this.length = sequence.length;
            this.byteIndex = 0;
            this.currentByte = sequence[0];
            this.bitsLeft = 8;
        }

        @Override
        public boolean hasMore() {
            return this.bitsLeft > 0;
        }

        @Override
        public int readBits(int count) {
            // The read fits in the current byte: take the count bits just below those already
            // consumed.
            if (this.bitsLeft > count) {
                this.bitsLeft -= count;
                return this.currentByte >> this.bitsLeft & (1 << count) - 1;
            }
            // An exact fit consumes the byte and loads the next; at the end bitsLeft drops to 0,
            // so hasMore reports false.
            if (this.bitsLeft == count) {
                int v = this.currentByte & (1 << count) - 1;
                this.byteIndex++;
                if (this.byteIndex < this.length) {
                    this.bitsLeft = 8;
                    this.currentByte = this.data[this.byteIndex] & 255;
                } else {
                    this.bitsLeft = 0;
                    this.byteIndex--;
                }
                return v;
            }
            this.byteIndex++;
            if (this.byteIndex >= this.length) {
                this.bitsLeft = 0;
                this.byteIndex--;
                return -1;
            }
            // Spanning read: leftover bits go high and shift more come from later bytes; with 3
            // bits left and count 5, shift is 2 and the next byte's top 2 bits fill the low end.
            int shift = count - this.bitsLeft;
            int result = (this.currentByte & (1 << this.bitsLeft) - 1) << shift;
            // When over 8 bits are still needed, one whole byte is merged in and the remainder
            // comes from the byte after it.
            if (shift > 8) {
                shift -= 8;
                result |= (this.data[this.byteIndex] & 255) << shift;

                this.byteIndex++;
                if (this.byteIndex >= this.length) {
                    this.bitsLeft = 0;
                    this.byteIndex--;
                    return -1;
                }
            } else if (shift == 8) {
                int value = result | this.data[this.byteIndex] & 255;
                this.byteIndex++;
                if (this.byteIndex < this.length) {
                    this.bitsLeft = 8;
                    this.currentByte = this.data[this.byteIndex] & 255;
                } else {
                    this.bitsLeft = 0;
                    this.byteIndex--;
                }
                return value;
            }
            this.currentByte = this.data[this.byteIndex] & 255;
            this.bitsLeft = 8 - shift;
            result |= this.currentByte >> this.bitsLeft & (1 << shift) - 1;
            return result;
        }
    }
}
