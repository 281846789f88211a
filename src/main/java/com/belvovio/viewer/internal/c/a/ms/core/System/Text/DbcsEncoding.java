/*
 * Encodes and decodes double-byte character sets through two lookup tables supplied by a subclass.
 * getConvert() gives the char-to-byte table c2b and the byte-to-char table b2c, and getLeadBytes()
 * flags which first bytes start a two-byte code. Encoding writes a char's high byte only when it
 * is nonzero, so each char becomes one or two bytes. Decoding reads one byte, or two when the
 * first is a lead byte, and looks the code up in b2c.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Encoding;

abstract class DbcsEncoding extends Encoding {

    public DbcsEncoding(int codePage) {
        super(codePage);
    }

    /**
     * The c2b array holds two bytes per char, the high byte at cur * 2 and the low byte at cur * 2
     * + 1, and b2c is indexed by a one- or two-byte code.
     */
    abstract DbcsConvert getConvert();

    /**
     * Indexed by an unsigned byte value from 0 to 255; true means that byte begins a two-byte
     * code.
     */
    abstract boolean[] getLeadBytes();

    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || index + count > chars.length) {
            throw new ArgumentOutOfRangeException("count");
        }

        int pos = 0;
        DbcsConvert mConvert = getConvert();

        while (count-- > 0) {
            final char cur = chars[index++];
            // A zero high byte marks a single-byte mapping: a char whose entry is {0x00, 0x41}
            // counts 1, and one whose entry is {0x82, 0xA0} counts 2.
            if (mConvert.c2b[cur * 2] == 0) {
                pos++;
            } else {
                pos += 2;
            }
        }
        return pos;
    }

    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        final int end = charIndex + charCount;
        DbcsConvert cvt = getConvert();
        final int start = byteIndex;

        for (int i = charIndex; i < end; i++, charCount--) {
            final char cur = chars[i];
            final byte h = cvt.c2b[cur * 2];
            final byte l = cvt.c2b[cur * 2 + 1];

            // The low byte is always written and the high byte only when nonzero, so for the same
            // range the returned length equals getByteCount.
            if (h != 0) {
                bytes[byteIndex++] = (byte) h;
            }
            bytes[byteIndex++] = (byte) l;
        }
        return byteIndex - start;
    }

    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || index + count > bytes.length) {
            throw new ArgumentOutOfRangeException("count");
        }

        return getDecoder().getCharCount(bytes, index, count, true);
    }

    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        if (byteCount < 0 || byteIndex + byteCount > bytes.length) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }

        boolean lead = false;
        byte high = 0;
        int code = 0, count = 0;
        for (int i = byteIndex; i < byteIndex + byteCount; i++) {
            if (lead) {
                // Joins the saved lead byte and the current byte into a 16-bit index, so lead 0x82
                // followed by 0xA0 gives 0x82A0; masking with 0xFF stops negative Java bytes from
                // sign-extending.
                code = ((int) high & 0xFF) << 8 | (bytes[i] & 0xFF);
                chars[charIndex++] = (char) getConvert().b2c[code];
                count++;
                lead = false;
            } else {
                high = bytes[i];
                // Masking turns a negative byte such as -126 into 130 so it can index the
                // 256-entry table.
                if (getLeadBytes()[high & 0xFF]) {
                    lead = true;
                } else {
                    chars[charIndex++] = (char) getConvert().b2c[high & 0xFF];
                    count++;
                }
            }
        }
        // a trailing lead byte without its second byte is decoded on its own
        if (lead) {
            chars[charIndex++] = (char) getConvert().b2c[high & 0xFF];
            count++;
        }

        return count;
    }

    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        // Two bytes per char is the most the c2b layout can produce.
        return charCount * 2;
    }

    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        // Every char uses at least one byte, so there can be no more chars than bytes.
        return byteCount;
    }
}
