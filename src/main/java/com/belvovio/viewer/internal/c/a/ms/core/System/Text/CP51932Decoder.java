package com.belvovio.viewer.internal.c.a.ms.core.System.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Decoder;

/**
 * 51932 decoder
 */
class CP51932Decoder extends Decoder {

    /**
     * The table is indexed by the lead byte shifted left eight bits plus the trail byte.
     */
    private DbcsConvert convert = DbcsConvert.C51932;
    /**
     * firstByte matters only while is2bytes is true; together they hold a lead byte left pending
     * by a call made without flush.
     */
    byte firstByte;
    boolean is2bytes = false;

    /**
     * For more information see base class documentation
     */
    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        // Counting does not flush here, so a trailing lead byte is not counted.
        return getCharCount(bytes, index, count, false);
    }

    /**
     * For more information see base class documentation
     */
    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes"); //$NON-NLS-1$
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("index"); //$NON-NLS-1$
        }
        if (count < 0 || count > (bytes.length - index)) {
            throw new ArgumentOutOfRangeException("count"); //$NON-NLS-1$
        }
        // Counting runs the full decode into a scratch array of one character per byte, plus one
        // '?' for a lead byte held from an earlier call; the pending lead-byte state is put back.
        byte savedFirstByte = firstByte;
        boolean savedIs2bytes = is2bytes;
        int result = getChars(bytes, index, count, new char[count + 1], 0, flush);
        firstByte = savedFirstByte;
        is2bytes = savedIs2bytes;
        return result;
    }

    /**
     * For more information see base class documentation
     */
    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    /**
     * For more information see base class documentation
     */
    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {

        // Validate input parameters
        if (bytes == null) {
            throw new ArgumentNullException("bytes"); //$NON-NLS-1$
        }
        if (chars == null) {
            throw new ArgumentNullException("chars"); //$NON-NLS-1$
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex"); //$NON-NLS-1$
        }
        if (byteCount < 0 || byteIndex + byteCount > bytes.length) {
            throw new ArgumentOutOfRangeException("byteCount"); //$NON-NLS-1$
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex"); //$NON-NLS-1$
        }

        int startIndex = charIndex;

        while (byteCount-- > 0) {
            byte b = bytes[byteIndex++];
            // Any byte following a lead byte is taken as the trail byte without a range check.
            if (is2bytes) {
                chars[charIndex++] = getCharFrom2Byte(firstByte, b);
                is2bytes = false;
                continue;
            }
            // Lead bytes are 0xA1 through 0xFE plus 0x8E; 0xA0 and 0xFF fall through to
            // single-byte handling.
            if (((b & 0xff) > 0xa0 && (b & 0xff) < 0xff) || (b & 0xff) == 0x8e) {
                is2bytes = true;
                firstByte = b;
                continue;
            }
            chars[charIndex++] = getCharFromByte(b);
        }

        // Append unknown symbol if decoding cannot be finished and reset decoder
        if (flush) {
            // A lead byte with no trail at the end of a flushed call becomes one placeholder
            // character.
            if (is2bytes) {
                chars[charIndex++] = '・';
            }
            reset();
        }

        return charIndex - startIndex;
    }

    /**
     * Clears the pending lead byte state
     */
    @Override
    public void reset() {
        super.reset();
        // firstByte is left as is because it is read only while is2bytes is set.
        is2bytes = false;
    }

    /**
     * Get Unicode character from a single byte
     */
    private char getCharFromByte(byte b) {
        // Bytes up to 0x80 keep their value as the code point; 0xA0 and 0xFF map to fixed
        // private-use code points; the rest become the placeholder.
        if ((b & 0xff) <= 0x80) {
            return (char) (b & 0xff);
        } else if ((b & 0xff) == 0xa0) {
            return (char) 0xf8f0;
        } else if ((b & 0xff) == 0xff) {
            return (char) 0xf8f3;
        }
        return '・'; // Unknown character
    }

    /**
     * Get Unicode character from 2 bytes
     */
    private char getCharFrom2Byte(byte b1, byte b2) {
        // Example: lead 0xA4 and trail 0xA2 read entry 0xA4A2, which is 42146.
        return (char) convert.b2c[((b1 & 0xff) << 8) | (b2 & 0xff)];
    }

}
