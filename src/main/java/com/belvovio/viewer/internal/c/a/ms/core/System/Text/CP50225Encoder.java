/*
 * Encodes chars into a shift-based double-byte form, using the c2b table of DbcsConvert.C50225 to
 * pick one or two bytes per char. Before the first two-byte char it writes the designator 1B 24 29
 * 43. Each two-byte run starts with SO (0x0E), and a single byte that follows such a run gets SI
 * (0x0F) first. isAscii and fullKey carry this state across calls; flush closes an open run and
 * requires the designator again, and getByteCount rolls both fields back after counting.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Encoder;

class CP50225Encoder extends Encoder {
    /**
     * True while single-byte output is current; false once an SO has been written.
     */
    private boolean isAscii = true;
    /**
     * True while the designator still has to be written before the next two-byte char.
     */
    private boolean fullKey = true;
    private DbcsConvert convert = DbcsConvert.C50225;

    /**
     * Encodes into scratch space, then restores mode and designator state. Each char
     * costs at most 3 bytes, plus 4 for the designator and 1 for a final 0F. For example, two
     * two-byte chars with flush take 4+1+2+2+1 = 10 of 14 bytes.
     */
    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        int byteBufferSize = count * 3 + 8;
        byte[] bytes = new byte[byteBufferSize];
        boolean savedAscii = isAscii;
        boolean savedFullKey = fullKey;
        int byteCount = getBytes(chars, index, count, bytes, 0, flush);
        isAscii = savedAscii;
        fullKey = savedFullKey;
        return byteCount;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }

        int endIndex = charIndex + charCount;
        int startByteIndex = byteIndex;

        // Starting from reset with flush, a two-byte char followed by 'A' gives 1B 24 29 43, 0E,
        // the pair, 0F, 0x41: nine bytes.
        for (int i = charIndex; i < endIndex; i++) {
            int currentSequenceLength = 0;
            byte[] byteSequence = getBytesFromChar(chars[i]);
            currentSequenceLength = byteSequence.length;
            if (currentSequenceLength == 2) {
                if (isAscii) {
                    if (fullKey) {
                        bytes[byteIndex++] = 0x1B;
                        bytes[byteIndex++] = 0x24;
                        bytes[byteIndex++] = 0x29;
                        bytes[byteIndex++] = 0x43;
                        fullKey = false;
                    }
                    bytes[byteIndex++] = 0x0E;
                    isAscii = false;
                }
                bytes[byteIndex++] = byteSequence[0];
                bytes[byteIndex++] = byteSequence[1];
            } else {
                if (!isAscii) {
                    bytes[byteIndex++] = 0x0F;
                    isAscii = true;
                }
                bytes[byteIndex++] = byteSequence[0];
            }
        }

        // Flush closes an open two-byte run with SI and sets fullKey, so the next two-byte char
        // gets the designator again.
        if (flush) {
            fullKey = true;
            if (!isAscii) {
                bytes[byteIndex++] = 0x0F;
                isAscii = true;
            }
        }

        return byteIndex - startByteIndex;
    }

    /**
     * Returns to single-byte output with the designator required again.
     */
    @Override
    public void reset() {
        super.reset();
        fullKey = true;
        isAscii = true;
    }

    /**
     * c2b holds two bytes per char at index ch*2, and a zero first byte marks a single-byte
     * mapping; for example 'A' reads c2b[130] and c2b[131].
     */
    private byte[] getBytesFromChar(char ch) {
        byte firstByte = convert.c2b[ch * 2];
        byte secondByte = convert.c2b[(ch * 2) + 1];
        return firstByte != 0 ? new byte[]{firstByte, secondByte} : new byte[]{secondByte};
    }
}
