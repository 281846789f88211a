/*
 * Encodes chars through the iso2022Kr CharMap, switching between single-byte and double-byte
 * output with SO and SI shift bytes. State carries across calls in two fields, singleByteMode and
 * needsEscape. A flush ends any double-byte run and re-arms the designation escape. reset returns
 * both fields to their constructor values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoder;

class Iso2022KrEncoder extends Encoder {

    /**
     * True while output is in single-byte mode; an SI byte is written whenever a one-byte char
     * follows double-byte output.
     */
    private boolean singleByteMode;
    /**
     * Cleared once the escape is written and set again by flush and reset, so the escape appears
     * at most once between flushes.
     */
    private boolean needsEscape;
    private CharMap table = CharMap.iso2022Kr;

    public Iso2022KrEncoder() {
        singleByteMode = true;
        needsEscape = true;
    }

    @Override
    public int encode(char[] chars, int charIndex, int charCount, boolean flush) {
        // The buffer covers the worst case: 4 escape bytes, up to 3 bytes per char (SO plus two),
        // and a closing SI. For example, 2 chars get 14 bytes. The shift state is restored after.
        boolean savedSingleByteMode = singleByteMode;
        boolean savedNeedsEscape = needsEscape;
        int byteCount = encode(chars, charIndex, charCount, new byte[charCount * 3 + 8], 0, flush);
        singleByteMode = savedSingleByteMode;
        needsEscape = savedNeedsEscape;
        return byteCount;
    }

    /**
     * bytes must have room from byteIndex onward; only byteIndex itself is range-checked. Example
     * from a fresh state with flush true: 'A', then a two-byte char, then 'B' give A, four escape
     * bytes, SO, the two bytes, SI, B, which is 10 bytes.
     */
    @Override
    public int encode(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        // Validate the parameters.
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");
        if (charCount < 0 || charCount > chars.length - charIndex)
            throw new ArgumentOutOfRangeException("charCount");
        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex");

        // Convert the characters.
        int max = charIndex + charCount;
        // Start offset kept so the result is the number of bytes written by this call only.
        int buflen = byteIndex;
        while (charIndex < max) {
            byte[] b = toBytes(chars[charIndex]);
            if (b.length == 2) {
                if (singleByteMode) {
                    // Write the designation escape once, then shift out to double-byte mode.
                    if (needsEscape) {
                        bytes[byteIndex++] = 0x1B;
                        bytes[byteIndex++] = 0x24;
                        bytes[byteIndex++] = 0x29;
                        bytes[byteIndex++] = 0x43;
                        needsEscape = false;
                    }
                    bytes[byteIndex++] = 0x0E;
                    singleByteMode = false;
                }
                bytes[byteIndex++] = b[0];
                bytes[byteIndex++] = b[1];
            } else {
                if (!singleByteMode) {
                    bytes[byteIndex++] = 0x0F;
                    singleByteMode = true;
                }
                bytes[byteIndex++] = b[0];
            }
            ++charIndex;
            --charCount;
        }

        // Flush partial characters and reset the state if necessary.
        if (flush) {
            needsEscape = true;
            if (!singleByteMode) {
                bytes[byteIndex++] = 0x0F;
                singleByteMode = true;
            }
        }

        // Return the number of bytes in the buffer.
        return byteIndex - buflen;
    }

    @Override
    public void reset() {
        super.reset();
        needsEscape = true;
        singleByteMode = true;
    }

    /**
     * Each char owns two adjacent table entries; a nonzero first entry means a two-byte code,
     * otherwise the second entry alone is the output byte.
     */
    private byte[] toBytes(char c) {
        byte b1 = table.encodeTable[c * 2];
        byte b2 = table.encodeTable[c * 2 + 1];

        if (b1 != 0) {
            return new byte[] {b1, b2};
        } else {
            return new byte[] {b2};
        }
    }
}
