package com.belvovio.viewer.internal.c.a.ms.core.System.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Decoder;

/// <summary>
/// 51936 decoder
/// </summary>
class CP51936Decoder extends Decoder {

    /**
     * The table is indexed by the lead byte shifted left eight bits plus the trail byte.
     */
    private DbcsConvert convert = DbcsConvert.C51936;
    /**
     * firstByte matters only while is2bytes is true; together they hold a lead byte left pending
     * by a call made without flush.
     */
    byte firstByte;
    boolean is2bytes = false;

    /// <summary>
    /// For more information see base class documentation
    /// </summary>
    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        // Counting does not flush here, so a trailing lead byte is not counted.
        return getCharCount(bytes, index, count, false);
    }

    /// <summary>
    /// For more information see base class documentation
    /// </summary>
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
        // '?' for a lead byte held from an earlier call, then puts the lead-byte state back.
        byte savedFirstByte = firstByte;
        boolean savedIs2bytes = is2bytes;
        try {
            return getChars(bytes, index, count, new char[count + 1], 0, flush);
        } finally {
            firstByte = savedFirstByte;
            is2bytes = savedIs2bytes;
        }
    }

    /// <summary>
    /// For more information see base class documentation
    /// </summary>
    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    /// <summary>
    /// For more information see base class documentation
    /// </summary>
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
            // Lead bytes are 0x81 through 0xFE; 0x80 and 0xFF fall through to single-byte
            // handling.
            if (((b & 0xff) > 0x80 && (b & 0xff) < 0xff)) {
                is2bytes = true;
                firstByte = b;
                continue;
            }
            chars[charIndex++] = getCharFromByte(b);
        }

        // Append unknown symbol if decoding cannot be finished and reset decoder
        if (flush) {
            // A lead byte with no trail at the end of a flushed call becomes one '?' character.
            if (is2bytes) {
                chars[charIndex++] = '?';
            }
            reset();
        }

        return charIndex - startIndex;
    }

    /// <summary>
    /// Clears the pending lead byte state
    /// </summary>
    @Override
    public void reset() {
        super.reset();
        // firstByte is left as is because it is read only while is2bytes is set.
        is2bytes = false;
    }

    /// <summary>
    /// Get Unicode character from a single byte
    /// </summary>
    private char getCharFromByte(byte b) {
        // Bytes below 0x80 keep their value as the code point; 0x80 maps to U+20AC and 0xFF to a
        // private-use code point.
        if ((b & 0xff) < 0x80) {
            return (char) (b & 0xff);
        } else if ((b & 0xff) == 0x80) {
            return (char) 0x20ac;
        } else if ((b & 0xff) == 0xff) {
            return (char) 0xf8f5;
        }
        return '?'; // Unknown character
    }

    /// <summary>
    /// Get Unicode character from 2 bytes
    /// </summary>
    private char getCharFrom2Byte(byte b1, byte b2) {
        // Example: lead 0x81 and trail 0x40 read entry 0x8140, which is 33088.
        return (char) convert.b2c[((b1 & 0xff) << 8) | (b2 & 0xff)];
    }

}
