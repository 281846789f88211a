/*
 * Decodes a bit-packed stream of literals and back references into a caller-supplied buffer. The
 * single static method walks the source with a byte offset plus a bit position, reading one-bit
 * flags and variable-width counts that use the same trailing-zero scheme for match lengths and for
 * distance high parts. Literals and copied bytes go to destData. Any overrun of either buffer, a
 * bad header, or a distance reaching before index 0 of destData throws InvalidOperationException2,
 * and a match length of 258 or more ends decoding.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.components.formats.mime.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.components.formats.mime.array.exceptions.InvalidOperationException2;

class LzwDecoder {
    /**
     * Decompresses srcData into destData from startOffset on and returns the offset after the last written byte.
     */
    public static long decode(byte[] srcData, long srcSize, byte[] destData, long destSize, long startOffset) {
        long offsetSource = 0L;
        // Output starts at startOffset, so bytes already in destData before it can serve as match
        // history.
        long offsetDest = startOffset;
        if (destData == null) {
            throw new ArgumentNullException2();
        }
        if (srcData == null) {
            throw new ArgumentNullException2();
        }
        // The low three bits of the first byte form a header that must be above 3; decoding then
        // starts at bit 3 of that byte, past those bits.
        if ((srcData[(int) offsetSource] & 0xff & 7) <= 3) {
            throw new InvalidOperationException2();
        }
        // bit position inside the current source byte
        byte bitPos = 3;
        // Offsets are compared as unsigned 32-bit values through the 0xffffffffL mask; the loop
        // ends when the source is used up or at the end marker.
        while ((offsetSource & 0xffffffffL) < (srcSize & 0xffffffffL)) {
            if ((offsetSource & 0xffffffffL) >= (srcSize & 0xffffffffL)) {
                throw new InvalidOperationException2();
            }
            // Bits are taken least significant first; a 0 flag means a literal and a 1 flag means
            // a back reference.
            byte matchFlag = (byte) ((srcData[(int) offsetSource] & 0xff) >> (bitPos & 0xff) & 1);
            bitPos++;
            // Passing bit 7 moves to bit 0 of the next source byte.
            if ((bitPos & 0xff) >= 8) {
                bitPos = 0;
                offsetSource += 1L;
            }
            if ((matchFlag & 0xff) == 0) {
                // literal byte
                if (((offsetSource & 0xffffffffL) + 1L & 0xffffffffL) >= (srcSize & 0xffffffffL)) {
                    throw new InvalidOperationException2();
                }
                // The current and next bytes are joined little-endian into 16 bits and shifted by
                // bitPos, and the low 8 bits are the literal; for example, bitPos 3 with bytes
                // 0xA8 then 0x05 gives 0x05A8 >> 3 = 0xB5.
                int literal = (((srcData[(int) ((offsetSource & 0xffffffffL) + 1L & 0xffffffffL)] & 0xff & 0xffff) << 8 & 0xffff & 0xffff
                        | srcData[(int) offsetSource] & 0xff) & 0xffff & 0xffff) >> (bitPos & 0xff) & 0xffff;
                // Exactly 8 bits are used, so bitPos stays and only the byte offset advances.
                offsetSource += 1L;
                if ((offsetDest & 0xffffffffL) >= (destSize & 0xffffffffL)) {
                    throw new InvalidOperationException2();
                }
                destData[(int) offsetDest] = (byte) (literal & 0xffff & 0xff);
                offsetDest += 1L;
                continue;
            }
            // back reference
            if ((offsetSource & 0xffffffffL) >= (srcSize & 0xffffffffL)) {
                throw new InvalidOperationException2();
            }
            // A length flag of 1 leaves lengthExtra at 0, which gives a 2-byte match.
            byte lengthFlag = (byte) ((srcData[(int) offsetSource] & 0xff) >> (bitPos & 0xff) & 1);
            bitPos++;
            if ((bitPos & 0xff) >= 8) {
                bitPos = 0;
                offsetSource += 1L;
            }
            int distanceHigh = 0;
            int lengthExtra = 0;
            if ((lengthFlag & 0xff) == 0) {
                // variable-length code: the count of trailing zero bits gives its width
                if (((offsetSource & 0xffffffffL) + 1L & 0xffffffffL) >= (srcSize & 0xffffffffL)) {
                    throw new InvalidOperationException2();
                }
                // Takes 8 bits at bitPos and sets bit 8, so the zero-counting loop below stops
                // after at most 8 zeros.
                int codeBits = ((((srcData[(int) ((offsetSource & 0xffffffffL) + 1L & 0xffffffffL)] & 0xff & 0xffff) << 8 & 0xffff & 0xffff
                        | srcData[(int) offsetSource] & 0xff) & 0xffff & 0xffff) >> (bitPos & 0xff) & 0xffff & 0xffff & 0xff & 0xffff
                        & 0xffff | 0x100) & 0xffff;
                // bitCount ends as the trailing zero count plus one; for example, bits ending in
                // 100 give bitCount 3.
                byte bitCount = 1;
                for (int shifted = (codeBits & 0xffff | 0x100) & 0xffff; (shifted & 0xffff & 1) == 0; shifted = (shifted & 0xffff) >> 1 & 0xffff) {
                    bitCount++;
                }
                // The zeros and their terminating 1 bit together take bitCount bits, so the value
                // bits start at this position.
                byte valueBitPos = (byte) ((bitPos & 0xff) + (bitCount & 0xff));
                if ((valueBitPos & 0xff) >= 8) {
                    valueBitPos = (byte) (valueBitPos & 0xff & 7);
                    offsetSource += 1L;
                }
                if ((offsetSource & 0xffffffffL) >= (srcSize & 0xffffffffL)) {
                    throw new InvalidOperationException2();
                }
                int value = (srcData[(int) offsetSource] & 0xff) >> (valueBitPos & 0xff) & 0xffff;
                bitPos = (byte) ((valueBitPos & 0xff) + (bitCount & 0xff));
                // When the value bits cross into the next byte, that byte is placed above the 8 -
                // valueBitPos bits already taken, since 8 + bitCount - bitPos equals 8 -
                // valueBitPos.
                if ((bitPos & 0xff) >= 8 && ((offsetSource & 0xffffffffL) + 1L & 0xffffffffL) < (srcSize & 0xffffffffL)) {
                    value = (value & 0xffff | (srcData[(int) ((offsetSource & 0xffffffffL) + 1L & 0xffffffffL)] & 0xff)
                            << 8 + (bitCount & 0xff) - (bitPos & 0xff) & 0xffff) & 0xffff;
                    bitPos = (byte) (bitPos & 0xff & 7);
                    offsetSource += 1L;
                }
                int mask = (1 << (bitCount & 0xff)) - 1 & 0xffff;
                // lengthExtra is 2^bitCount - 1 plus the low bitCount bits of value, so each width
                // covers its own range: bitCount 1 gives 1..2, bitCount 2 gives 3..6, and bitCount
                // 3 gives 7..14.
                lengthExtra = (mask & 0xffff) + (value & 0xffff & (mask & 0xffff) & 0xffff) & 0xffff;
            }
            int matchLength = (lengthExtra & 0xffff) + 2 & 0xffff;
            // A length of 258 or more is the end marker and stops decoding without writing; for
            // example, bitCount 8 with value 1 gives 255 + 1 + 2 = 258.
            if ((matchLength & 0xffff) >= 258) {
                break;
            }
            // Two-byte matches carry only a low distance byte; longer ones first read a flag
            // saying whether a high part follows.
            if ((matchLength & 0xffff) > 2) {
                if ((offsetSource & 0xffffffffL) >= (srcSize & 0xffffffffL)) {
                    throw new InvalidOperationException2();
                }
                byte distanceFlag = (byte) ((srcData[(int) offsetSource] & 0xff) >> (bitPos & 0xff) & 1);
                bitPos++;
                if ((bitPos & 0xff) >= 8) {
                    bitPos = 0;
                    offsetSource += 1L;
                }
                // A flag of 0 reads a high part coded like the length; a flag of 1 keeps
                // distanceHigh at 0, so the distance fits in 8 bits.
                if ((distanceFlag & 0xff) == 0) {
                    if (((offsetSource & 0xffffffffL) + 1L & 0xffffffffL) >= (srcSize & 0xffffffffL)) {
                        throw new InvalidOperationException2();
                    }
                    int codeBits = ((((srcData[(int) ((offsetSource & 0xffffffffL) + 1L & 0xffffffffL)] & 0xff & 0xffff) << 8 & 0xffff
                            & 0xffff | srcData[(int) offsetSource] & 0xff) & 0xffff & 0xffff) >> (bitPos & 0xff) & 0xffff & 0xffff & 0xff
                            & 0xffff & 0xffff | 0x100) & 0xffff;
                    byte bitCount = 1;
                    for (int shifted = (codeBits & 0xffff | 0x100) & 0xffff; (shifted & 0xffff & 1) == 0; shifted = (shifted & 0xffff) >> 1
                            & 0xffff) {
                        bitCount++;
                    }
                    byte valueBitPos = (byte) ((bitPos & 0xff) + (bitCount & 0xff));
                    if ((valueBitPos & 0xff) >= 8) {
                        valueBitPos = (byte) (valueBitPos & 0xff & 7);
                        offsetSource += 1L;
                    }
                    if ((offsetSource & 0xffffffffL) >= (srcSize & 0xffffffffL)) {
                        throw new InvalidOperationException2();
                    }
                    int value = (srcData[(int) offsetSource] & 0xff) >> (valueBitPos & 0xff) & 0xffff;
                    bitPos = (byte) ((valueBitPos & 0xff) + (bitCount & 0xff));
                    if ((bitPos & 0xff) >= 8 && ((offsetSource & 0xffffffffL) + 1L & 0xffffffffL) < (srcSize & 0xffffffffL)) {
                        value = (value & 0xffff | (srcData[(int) ((offsetSource & 0xffffffffL) + 1L & 0xffffffffL)] & 0xff)
                                << 8 + (bitCount & 0xff) - (bitPos & 0xff) & 0xffff) & 0xffff;
                        bitPos = (byte) (bitPos & 0xff & 7);
                        offsetSource += 1L;
                    }
                    int mask = (1 << (bitCount & 0xff)) - 1 & 0xffff;
                    // For example, bitCount 1 with value 1 gives (1 + 1) << 8 = 512, masked to 16
                    // bits.
                    distanceHigh = ((mask & 0xffff) + (value & 0xffff & (mask & 0xffff) & 0xffff) & 0xffff & 0xffff) << 8 & 0xffff;
                }
            }
            if (((offsetSource & 0xffffffffL) + 1L & 0xffffffffL) >= (srcSize & 0xffffffffL)) {
                throw new InvalidOperationException2();
            }
            // The low distance byte is read like a literal, from two bytes at bitPos.
            int lowBits = (((srcData[(int) ((offsetSource & 0xffffffffL) + 1L & 0xffffffffL)] & 0xff & 0xffff) << 8 & 0xffff & 0xffff
                    | srcData[(int) offsetSource] & 0xff) & 0xffff & 0xffff) >> (bitPos & 0xff) & 0xffff;
            offsetSource += 1L;
            // For example, distanceHigh 512 with low byte 0x10 gives a distance of 528.
            int distance = (distanceHigh & 0xffff | (byte) (lowBits & 0xffff & 0xff) & 0xff) & 0xffff;
            if ((distance & 0xffff) > (offsetDest & 0xffffffffL)) {
                throw new InvalidOperationException2();
            }
            // offsetDest plus matchLength must stay strictly below destSize.
            if (((offsetDest & 0xffffffffL) + (matchLength & 0xffff) & 0xffffffffL) >= (destSize & 0xffffffffL)) {
                throw new InvalidOperationException2();
            }
            // Bytes are copied forward one at a time, so a distance smaller than the length reads
            // bytes just written; for example, distance 1 with length 4 repeats the last byte four
            // times.
            for (; (matchLength & 0xffff) > 0; matchLength--) {
                destData[(int) offsetDest] = destData[(int) ((offsetDest & 0xffffffffL) - (distance & 0xffff) & 0xffffffffL)];
                offsetDest += 1L;
            }
        }
        // Subtracting startOffset from this value gives the number of bytes produced.
        return offsetDest;
    }
}
