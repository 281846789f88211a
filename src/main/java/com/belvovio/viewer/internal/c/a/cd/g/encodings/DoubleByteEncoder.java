/*
 * Encodes chars to bytes through the encodeMap of ForeignData.gbTable, which stores a lead byte
 * and a trail byte for each char. A char becomes its trail alone when the lead is zero, and the
 * lead and trail otherwise. No char state is kept between calls, so flush only calls the base
 * reset.
 */
package com.belvovio.viewer.internal.c.a.cd.g.encodings;

import com.belvovio.viewer.internal.core.shared.platform.system.encoding2.CharEncoder;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

class DoubleByteEncoder extends CharEncoder {

    private ForeignData table = ForeignData.gbTable;


    @Override
    public int read(char[] chars, int charIndex, int charCount, boolean flush) {
        // Scratch buffer for the count-only read, with room for two bytes per char; only the
        // returned count is used.
        byte[] bytes = new byte[charCount * 2 + 2];
        return read(chars, charIndex, charCount, bytes, 0, flush);
    }

    @Override
    public int read(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException2("charIndex");
        }
        if (charCount < 0 || (charCount > chars.length - charIndex)) {
            throw new ArgumentOutOfRangeException2("charCount");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteIndex");
        }

        int charsEnd = charIndex + charCount;
        int start = byteIndex;

        while (charIndex < charsEnd) {
            for (byte b : encodeChar(chars[charIndex++])) {
                bytes[byteIndex++] = b;
            }
            charCount--;
        }
        if (flush) {
            reset();
        }
        // Returns the number of bytes written, not the new position.
        return byteIndex - start;
    }


    // one byte when the table has no lead byte for the char, else two
    private byte[] encodeChar(char c) {
        // Entries for char c sit at 2c and 2c+1, so char 0x4E00 reads entries 0x9C00 and 0x9C01.
        byte lead = table.encodeMap[c * 2];
        byte trail = table.encodeMap[c * 2 + 1];
        return (lead != 0) ? new byte[]{lead, trail} : new byte[]{trail};
    }
}
