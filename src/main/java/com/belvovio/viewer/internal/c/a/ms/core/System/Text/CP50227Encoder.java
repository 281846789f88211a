/*
 * Encodes each char on its own to one or two bytes through the c2b table of DbcsConvert.C50227,
 * with no shift state between chars, so flush only resets the base encoder. getByteCount counts by
 * encoding into a count*2+2 scratch array and discarding the bytes.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Encoder;

class CP50227Encoder extends Encoder {
    private DbcsConvert convert = DbcsConvert.C50227;

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        return this.getBytes(chars, index, count, new byte[count * 2 + 2], 0, flush);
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

        for (int i = charIndex; i < endIndex; i++) {
            // Bytes are copied in table order, lead byte first.
            for (byte byteValue : getBytesFromChar(chars[i])) {
                bytes[byteIndex++] = byteValue;
            }
        }

        if (flush) {
            reset();
        }

        return byteIndex - startByteIndex;
    }

    /**
     * Entries sit at ch*2 and ch*2+1; a nonzero first byte gives a two-byte sequence, otherwise
     * only the second byte is used, e.g. 'A' reads entries 130 and 131.
     */
    private byte[] getBytesFromChar(char ch) {
        byte firstByte = convert.c2b[(int) ch * 2];
        byte secondByte = convert.c2b[((int) ch * 2) + 1];
        return (firstByte != 0) ? new byte[]{firstByte, secondByte} : new byte[]{secondByte};
    }
}
