/*
 * Encodes chars to bytes by looking each char up in the shared GB character map, giving one or two
 * bytes per char and carrying no mode from one char to the next. getBytes checks its arguments and
 * appends each char's bytes from encodeChar. getByteCount runs that same encoding into a scratch
 * buffer and returns the number of bytes written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoder;

class Gb2312Encoder extends Encoder {

    /**
     * The table to use.
     */
    private CharMap table;

    /**
     * Creates an Encoder.
     */
    public Gb2312Encoder() {
        this.table = CharMap.GbChars;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        // The scratch buffer holds two bytes per char plus two, which is enough because encodeChar
        // never returns more than two bytes; for 3 chars it is 8 bytes.
        return getBytes(chars, index, count, new byte[count * 2 + 2], 0, flush);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException2("charIndex");
        }
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException2("charCount");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteIndex");
        }

        int save = byteIndex;
        int end = charIndex + charCount;
        byte[] data;
        for (int i = charIndex; i < end; i++, charCount--) {
            data = this.encodeChar(chars[i]);
            for (int j = 0; j < data.length; j++) {
                bytes[byteIndex++] = data[j];
            }
        }
        if (flush) {
            // reset encoding state
            this.reset();
        }
        return byteIndex - save;
    }

    /**
     * Encodes a char.
     *
     * @param c the char to be encoded
     * @return the byte[] representing the char
     */
    private byte[] encodeChar(char c) {
        // The map keeps a pair of bytes for each char at c*2 and c*2+1. A zero first byte marks a
        // one-byte form, so a pair (0, x) gives {x}, and a pair (a, b) with a nonzero gives {a,
        // b}.
        byte single = table.encodeBytes[c * 2];
        byte double1 = table.encodeBytes[c * 2 + 1];
        byte[] data;
        if (single != 0) {
            data = new byte[]{single, double1};
        } else {
            data = new byte[]{double1};
        }
        return data;
    }
}
